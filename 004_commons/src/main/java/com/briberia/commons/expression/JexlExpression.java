package com.briberia.commons.expression;

import org.apache.commons.jexl.JexlContext;
import org.apache.commons.jexl.JexlHelper;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Expression implementation backed by the JEXL engine, most of the generic logic is in the
 * parent class.
 */
final class JexlExpression
    extends AbstractExpression
{

    /**
     * Class logger.
     */
    private static Log log = LogFactory.getLog( JexlExpression.class );

    /**
     * The JEXL expression being "wrapped".
     */
    private org.apache.commons.jexl.Expression jexl;

    /**
     * The JexlContext used for evaluation, left null until first needed.
     */
    private JexlContext context = null;

    /**
     * Wraps the native JEXL implementation, providing a more generic interface.
     *
     * @param source source JEXL script
     */
    JexlExpression( final String source )
    {
        super( source, Expression.JEXL_SYNTAX_ID );
    }

    /**
     * {@inheritDoc}
     */
    public final Object evaluate( final ExpressionContext ctx )
        throws Exception
    {

        // instatiate the builtin context if its not already created
        if ( context == null )
        {
            // One JexlContext is kept per expression and shared across calls; the method is not
            // synchronized, so concurrent calls can overwrite each other's variables.
            context = JexlHelper.createContext();
        }

        // context and expression syntax compatability check
        assert ( ctx.getSyntaxId() == Expression.JEXL_SYNTAX_ID ) : "Invalid context syntax type: " +
                                                                    ctx.getSyntaxId();

        // if no expressions are created then lets create one
        if ( jexl == null )
        {
            // A parse failure becomes IllegalArgumentException carrying only the message, and jexl
            // stays null, so the next call tries to parse again.
            try
            {
                // compile the expression first, this will allow us
                // to more easily identify syntax related errors later
                jexl = org.apache.commons.jexl.ExpressionFactory.createExpression( source );
                if ( log.isDebugEnabled() )
                {
                    log.debug( "Successfully parsed JEXL expression: " +
                               jexl.getExpression() );
                }
            }
            catch ( Exception e )
            {
                throw new IllegalArgumentException( "'" + source + "' could not be parsed: " +
                                                    e.getMessage() );
            }
        }

        // set the jexl context variables to the ones passed in
        context.setVars( ctx.getVars() );

        // evaluate the expression against the context
        return jexl.evaluate( context );
    }

}

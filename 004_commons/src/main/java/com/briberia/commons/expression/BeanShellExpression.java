package com.briberia.commons.expression;

import bsh.Interpreter;

import java.util.Iterator;
import java.util.Map;

/**
 * The BeanShellExpression object is a lightweight wrapper around the BeanShell interpreter and
 * interfaces using the Expression methods.
 */
@SuppressWarnings( { "unchecked" } )
final class BeanShellExpression
    extends AbstractExpression
{

    /**
     * The wrapped BeanShell logic will be encapsulated in this interpreter object.
     */
    private Interpreter interpreter;

    /**
     * Constructor.
     *
     * @param expression expression text to apply to interpreter
     */
    public BeanShellExpression( final String expression )
    {
        super( expression, Expression.JAVA_SYNTAX_ID );
    }

    /**
     * {@inheritDoc}
     */
    public final synchronized Object evaluate( final ExpressionContext ctx )
        throws Exception
    {
        // sanity check
        if ( ctx == null )
        {
            throw new IllegalArgumentException( "Missing mandatory context argument" );
        }
        // context and expression syntax compatability check
        assert ctx.getSyntaxId() == Expression.JAVA_SYNTAX_ID : "Invalid context syntax type: " +
                                                                ctx.getSyntaxId();

        // lazy initialize the interpreter
        if ( interpreter == null )
        {
            // Created once and reused, so variables bound by earlier calls stay visible in later
            // ones unless rebound.
            interpreter = new Interpreter();
        }

        // bind variables to interpreter
        Map vars = ctx.getVars();
        // A context with no variables set returns a null map here, which makes this loop throw
        // NullPointerException.
        for ( final Iterator iter = vars.keySet().iterator(); iter.hasNext(); )
        {
            final String name = (String) iter.next();
            interpreter.set( name, vars.get( name ) );
        }

        // use interpreter to evaluate expression
        interpreter.eval( source );

        // fetch result from interpreter
        return interpreter.get( Expression.RESULT_KEYWORD );
    }

}

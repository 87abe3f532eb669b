package com.briberia.commons.expression;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.jexl.JexlContext;
import org.apache.commons.jexl.JexlHelper;

/**
 * Context used by JexlExpression components.  This class maintains both a JexlContext and one
 * of its Map 'vars'.  The JexlContext is created lazily.
 */
final class JexlExpressionContext
    extends AbstractExpressionContext
{

    /**
     * Builtin jexl context.
     */
    private JexlContext context;

    /**
     * Internal hash map storage.
     */
    @SuppressWarnings( { "unchecked" } )
    private Map vars;

    /**
     * Constructor.
     */
    public JexlExpressionContext()
    {
        super( Expression.JEXL_SYNTAX_ID );
    }

    /**
     * Funneled retrieval for the JexlContext, use this method to retrieve it instead of the
     * field.
     *
     * @return Existing, non-null JexlContext
     */
    private final JexlContext getJexlContext()
    {
        if ( context == null )
        {
            context = JexlHelper.createContext();
        }
        return context;
    }

    /**
     * {@inheritDoc}
     */
    public Object getVar( final String key )
    {
        // Unknown keys give null, since getVars always supplies at least an empty map.
        return getVars().get( key );
    }

    /**
     * {@inheritDoc}
     */
    public void setVar( final String key, final Object value )
    {
        getVars().put( key, value );
        // Hands the internal map to the JexlContext again after each change to keep the two in
        // step.
        getJexlContext().setVars( vars );
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings( { "unchecked" } )
    public Map getVars()
    {
        if ( vars == null )
        {
            vars = new HashMap();
        }
        return vars;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings( { "unchecked" } )
    public void setVars( final Map vars )
    {
        // Merges into the existing map instead of replacing it, so earlier variables survive; the
        // JexlContext however gets the caller's map, not the merged one.
        getVars().putAll( vars );
        getJexlContext().setVars( vars );
    }

}

/*
 * Variable store for Java-syntax expressions, tagged with JAVA_SYNTAX_ID and holding a plain map
 * that is created on first setVar.
 */
package com.briberia.commons.expression;

import java.util.HashMap;
import java.util.Map;

/**
 * Context used by BeanShellExpression components.  This is nothing more then a named variable
 * mapping.
 */
final class BeanShellExpressionContext
    extends AbstractExpressionContext
{

    /**
     * Internal hash map storage.
     */
    @SuppressWarnings( { "unchecked" } )
    private Map vars;

    /**
     * Constructor.
     */
    public BeanShellExpressionContext()
    {
        super( Expression.JAVA_SYNTAX_ID );
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings( { "unchecked" } )
    public Object getVar( final String key )
    {
        // Returns null both for an unknown key and before any variable has been set.
        return (vars != null ? vars.get( key ) : null);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings( { "unchecked" } )
    public void setVar( final String key, final Object value )
    {
        if ( vars == null )
        {
            vars = new HashMap();
        }
        vars.put( key, value );
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings( { "unchecked" } )
    public Map getVars()
    {
        // This is the live map itself, or null if neither setVar nor setVars has run yet.
        return vars;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings( { "unchecked" } )
    public void setVars( final Map vars )
    {
        // The caller's map is kept by reference, not copied, so later setVar calls write into it.
        this.vars = vars;
    }
}

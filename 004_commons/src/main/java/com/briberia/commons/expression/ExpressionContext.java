package com.briberia.commons.expression;

import java.util.Map;

/**
 * Provides context for expression evaluation, generally this is used as a variable store.
 *
 */
public interface ExpressionContext
{

    /**
     * Sets a named variable for the context.
     *
     * @param key   variable name
     * @param value variable value
     */
    void setVar( final String key, final Object value );

    /**
     * Retrieves a value from a named variable.
     *
     * @param key variable name
     * @return variable value (if present)
     */
    Object getVar( final String key );

    /**
     * Initializes the mapping of variable names to their values all at once.
     *
     * @param vars hash map of variable values
     */
    @SuppressWarnings( { "unchecked" } )
    void setVars( final Map vars );

    /**
     * Used by the engine to retrieve the internal hash map.
     *
     * @return hash map of variable values
     */
    @SuppressWarnings( { "unchecked" } )
    Map getVars();

    /**
     * Specifies what kind of expressions this context supports, which is identified in the syntax
     * type of the context.
     *
     * @return Expression syntax type
     */
    int getSyntaxId();
}

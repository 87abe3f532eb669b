package com.briberia.commons.expression;

import java.util.Map;

/**
 * Default implementation of ExpressionContext, stores the syntax id; variable map storage is left
 * to the sub-classes.
 */
public abstract class AbstractExpressionContext
    implements ExpressionContext
{

    /**
     * Syntax id of the context.
     */
    private final int syntaxId;

    /**
     * Constructor.
     *
     * @param syntaxId syntax for which valid expressions may be computed from this context
     */
    public AbstractExpressionContext( final int syntaxId )
    {
        // The id is fixed for the life of the context; variables may change, the syntax may not.
        this.syntaxId = syntaxId;
    }

    /**
     * {@inheritDoc}
     */
    public int getSyntaxId()
    {
        return syntaxId;
    }

    /**
     * {@inheritDoc}
     */
    public abstract Map getVars();


    /**
     * {@inheritDoc}
     */
    public abstract void setVars( final Map vars );

}

package com.briberia.commons.expression;

/**
 * Implementation of Expression, requires the caller to supply both the syntax type and the source
 * text of the expression.  Sub-classes must provide further implementations based on each syntax.
 */
abstract class AbstractExpression
    implements Expression
{

    /**
     * Source of the expression, evaluated by the sub-classes.
     */
    protected final String source;

    /**
     * Syntax id of the expression.
     */
    private final int syntaxId;

    /**
     * Constructor.
     *
     * @param source   expression source text
     * @param syntaxId syntax
     */
    public AbstractExpression( final String source, final int syntaxId )
    {
        // Source is stored as given and not checked; a null or bad source only surfaces at
        // evaluation time.
        this.source = source;
        this.syntaxId = syntaxId;
    }

    /**
     * {@inheritDoc}
     */
    public abstract Object evaluate( final ExpressionContext ctx )
        throws Exception;

    /**
     * {@inheritDoc}
     */
    public final String getSource()
    {
        return source;
    }

    /**
     * {@inheritDoc}
     */
    public final int getSyntaxId()
    {
        return syntaxId;
    }

}

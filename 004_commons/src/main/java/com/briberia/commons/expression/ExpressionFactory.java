package com.briberia.commons.expression;

/**
 * Responsible for interpretting one of several supported expression syntax types and generating the
 * appropriate expression interface.
 */
public abstract class ExpressionFactory
{

    /**
     * Private constructor, prevents instantiation.
     */
    private ExpressionFactory()
    {
    }

    /**
     * Creates the appropriate Expression implementation based on the syntax type specified.
     *
     * @param source   source text of expression
     * @param syntaxId syntax type identifier
     * @return appropriate implementation
     */
    public static Expression createExpression( final String source, final int syntaxId )
    {
        // Any syntax id other than JEXL, including unknown ones, falls back to BeanShell, the Java
        // syntax.
        Expression result = null;
        if ( syntaxId == Expression.JEXL_SYNTAX_ID )
        {
            result = new JexlExpression( source );
        }
        else
        {
            result = new BeanShellExpression( source );
        }
        return result;
    }

    /**
     * Creates the appropriate ExpressionContext implementation based on the syntax type specified.
     *
     * @param syntaxId syntax type identifier
     * @return appropriate implementation
     */
    public static ExpressionContext createExpressionContext( final int syntaxId )
    {
        // Uses the same fallback as createExpression so a context and an expression built from one
        // id always match.
        ExpressionContext result = null;
        if ( syntaxId == Expression.JEXL_SYNTAX_ID )
        {
            result = new JexlExpressionContext();
        }
        else
        {
            result = new BeanShellExpressionContext();
        }
        return result;
    }

}

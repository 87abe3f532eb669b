package com.briberia.commons.expression;

/**
 * Expression interface defines the basic behavior for an expression, something in the context of
 * this application means something that can be evaluated to an object.
 *
 * <br />
 * Implementations are supplied which cater to various scripting syntaxes, each implementation
 * aware of specifics for the syntax supplied.  Expressions are evaluated against an
 * ExpressionContext which is supplied by the caller; the context itself provides arguments that
 * should be exposed to the evaluation engine.
 *
 * <br />
 * The Java syntax is evaluated by BeanShell, the JEXL syntax by JEXL.  The default syntax is Java.
 */
public interface Expression
{

    /**
     * Indicates that a particular implementation uses Java language syntax.
     */
    static final int JAVA_SYNTAX_ID = 0x00;

    /**
     * Indicates that a particular implementation uses JEXL syntax.
     */
    static final int JEXL_SYNTAX_ID = 0x01;

    /**
     * Default Expression syntax identifier.  Defaults to JAVA_SYNTAX_ID.
     */
    static final int DEFAULT_SYNTAX_ID = JAVA_SYNTAX_ID;

    /**
     * Anotation tag for expression syntax
     */
    final static String ANOTATION_TAG = "@";

    /**
     * Anotation tag for Java based expression syntax.
     */
    final static String JAVA_SYNTAX_TAG = ANOTATION_TAG + "java ";

    /**
     * Anotation tag for JEXL based expression syntax.
     */
    final static String JEXL_SYNTAX_TAG = ANOTATION_TAG + "jexl ";

    /**
     * Variable name holding the result of an evaluated expression.
     */
    final static String RESULT_KEYWORD = "result";

    /**
     * Special variable name for storing a raw value.
     */
    final static String VALUE_KEYWORD = "value";

    /**
     * Evaluates the Expression to produce an object.
     *
     * @param ctx expression context
     * @return the value of the given expression
     * @throws Exception expression evaluation exception
     */
    Object evaluate( final ExpressionContext ctx )
        throws Exception;

    /**
     * Returns the textual definition of the expression.
     *
     * @return definition
     */
    String getSource();

    /**
     * Identifies the syntax of this expression
     *
     * @return the syntax type
     */
    int getSyntaxId();

}

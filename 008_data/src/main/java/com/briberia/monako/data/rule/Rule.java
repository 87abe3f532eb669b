package com.briberia.monako.data.rule;

/**
 * The Rule is a an abstraction for processing data, based on x number of "parameters", and produce a single result.
 */
public interface Rule {

    /**
     * The type byte code for functions.
     */
    public static final byte FUNCTION = 10;

    /**
     * The default value parameter name.
     */
    public static final String VALUE_PARAMETER_NAME = "value";

    /**
     * Gets this rule friendly name.
     *
     * @return the name as non-null non-empty string
     */
    public String getName();

    /**
     * Gets this rule description.
     *
     * @return the description
     */
    public String getDescription();

    /**
     * Gets the type of this rule represented as an opaque byte-code.
     *
     * @return the rule type code as byte
     */
    public byte getType();

    /**
     * Determines if the given type is a valid one.
     *
     * @param anByteType the type code
     * @return <CODE>true</CODE> if the type is valid
     *         <CODE>false</CODE> otherwise
     */
    public boolean isValidType(byte anByteType);

    /**
     * Gets all the parameters associated with this rule.
     *
     * @return the array of rule parameters which can be empty but never <CODE>null</CODE>
     */
    public RuleParameter[] getRuleParameterArray();

    /**
     * Gets the parameter with the given name.
     *
     * @param anName the parameter name
     * @return the rule parameter or <CODE>null</CODE> if no parameter was found
     */
    public RuleParameter getRuleParameter(String anName);

    /**
     * Sets the value for a parameter with the given name.
     *
     * @param anName the parameter name
     * @param anValue the new value
     * @exception java.lang.IllegalArgumentException the name is not matched
     */
    public void setValue(String anName, Object anValue);

    /**
     * Executes the rule and return the result.
     *
     * @return the rule function result as object without type prediction or <CODE>null</CODE>
     * @exception ExecutionException the rule execution could not produce the result
     */
    public Object execute() throws ExecutionException;

}

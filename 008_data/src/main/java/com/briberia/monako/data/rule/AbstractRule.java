package com.briberia.monako.data.rule;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a rule's name, type and parameters, and indexes the parameters by name so they can be
 * looked up and set.
 */
public abstract class AbstractRule implements Rule {

    /**
     * The rule name.
     */
    private final String name;

    /**
     * The rule description.  Can be <CODE>null</CODE>.
     */
    private final String description;

    /**
     * The rule byte type code.
     */
    private final byte type;

    /**
     * The rule parameters.
     */
    protected final RuleParameter[] parameters;

    /**
     * The parameter map by name.
     */
    protected Map names = new HashMap();

    /**
     * The known rule types as bytes.
     */
    private final byte[] types = new byte[] {Rule.FUNCTION};

    /**
     * Creates a new rule.
     *
     * @param name the rule name as non-null string
     * @param description optional rule description
     * @param type the rule type code
     * @param parameters the rule parameter array
     */
    public AbstractRule(String name, String description, byte type, RuleParameter[] parameters)
    throws DuplicateParameterNameException {

        // These checks run only with assertions enabled; without them any name and type are
        // accepted.
        assert name != null && name.length() > 0: "AbstractRule.<cinit> - Name parameter can not be null or empty";
        // Calls an overridable method during construction; types is a field initializer, so it is
        // already set when this runs.
        assert isValidType(type): "AbstractRule.<cinit> - Invalid rule type: " + type;

        this.name = name;
        this.description = description;
        this.type = type;
        this.parameters = parameters;

        // store the rule parameters in a map if any
        for (int i = 0; i < parameters.length; i++) {
            // Names must be unique so each name maps to exactly one parameter; the first duplicate
            // aborts construction.
            if (names.containsKey(parameters[i].getName())) {
                throw new DuplicateParameterNameException("AbstractRule.<cinit> - Duplicate rule parameter name: " + parameters[i].getName());
            }
            names.put(parameters[i].getName(), parameters[i]);
        }
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public byte getType() {
        return this.type;
    }

    public boolean isValidType(byte anByteType) {
        boolean valid = false;

        // Linear scan stops at the first match; the only known type is Rule.FUNCTION.
        for (int i = 0; !valid && i < types.length; i++) {
            valid = anByteType == types[i];
        }

        return valid;
    }

    public RuleParameter[] getRuleParameterArray() {
        return this.parameters;
    }

    public RuleParameter getRuleParameter(String anName) {
        return (RuleParameter)this.names.get(anName);
    }

    /**
     * A null name is ignored silently, while an unknown non-null name throws.
     */
    public void setValue(String anName, Object anValue) {
        if (anName != null) {
            RuleParameter aRuleParameter = this.getRuleParameter(anName);

            if (aRuleParameter == null) {
                throw new IllegalArgumentException("setValue - Unknown parameter: " + anName);
            } else {
                aRuleParameter.setValue(anValue);
            }
        }
    }

    public abstract Object execute() throws ExecutionException;
}

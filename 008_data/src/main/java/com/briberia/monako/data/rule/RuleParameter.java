package com.briberia.monako.data.rule;

/**
 * A named parameter of a rule, bound as a script variable when the rule runs.
 */
public class RuleParameter {

    /**
     * The variable name in the script. It is fixed, and the value stays null until set.
     */
    private final String name;

    private Object value;

    public RuleParameter(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

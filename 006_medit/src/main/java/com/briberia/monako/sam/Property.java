package com.briberia.monako.sam;

import com.briberia.monako.data.State;
import com.briberia.monako.data.StateValue;

/**
 * The model of a property: a value of a device with its raw range (min, max, initial) as the
 * device stores it, its unit, and optionally named states or rules.
 * <p>
 * Normalizing turns a raw value into the value shown to users: with a normalization rule that has
 * numeric bounds, the raw range [min, max] is mapped linearly onto the rule's [min, max]; without
 * one, the value is kept. Denormalizing is the inverse. Mapped values of a whole-number type are
 * rounded to the nearest whole number. The normalization rule is the one chosen
 * with {@link #setNormalizationRule(Rule)}, else the initial rule of the rule set.
 */
public class Property extends Model {

    private String unit;
    private String applyAllGroup;
    private double min;
    private double max;
    /**
     * The initial raw value is a whole number, while min and max may have fractions.
     */
    private int initial;
    private String states;
    /**
     * Whole-number until set, so mapped values are rounded unless a float or double type is set.
     */
    private Type parsedType = Type.INTEGER_TYPE;
    private RuleSet ruleSet;
    private Rule normalizationRule;
    private Rule ruleCode;
    /**
     * A plain property unless a subclass or the catalog sets another kind.
     */
    private String kind = "property";
    private String category = "";

    public Property(String id, String name) {
        super(id, name);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /** The group of properties that "apply to all" sets together, or null. */
    public String getApplyAllGroup() {
        return applyAllGroup;
    }

    public void setApplyAllGroup(String applyAllGroup) {
        this.applyAllGroup = applyAllGroup;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public void setRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public int getInitial() {
        return initial;
    }

    public void setInitial(int initial) {
        this.initial = initial;
    }

    public Type getParsedType() {
        return parsedType;
    }

    public void setParsedType(Type parsedType) {
        this.parsedType = parsedType;
    }

    public boolean hasStates() {
        return states != null;
    }

    /**
     * The states indexed by key (null where no state has that key), or null without states.
     */
    public State[] getStatesLookup() {
        // Parsed anew on every call; a caller that looks up many keys should keep the array.
        return states == null ? null : StateValue.parseStates(states);
    }

    /** Sets the states as "key name" pairs separated by commas, e.g. "0 off,1 on". */
    public void setStates(String states) {
        this.states = states;
    }

    public RuleSet getRuleSet() {
        return ruleSet;
    }

    public void setRuleSet(RuleSet ruleSet) {
        this.ruleSet = ruleSet;
    }

    public Rule getNormalizationRule() {
        return normalizationRule;
    }

    public void setNormalizationRule(Rule normalizationRule) {
        this.normalizationRule = normalizationRule;
    }

    /** Whether the property's value is computed by a rule (its rule code). */
    public boolean hasRule() {
        return ruleCode != null;
    }

    public Rule getRuleCode() {
        return ruleCode;
    }

    public void setRuleCode(Rule ruleCode) {
        this.ruleCode = ruleCode;
    }

    public boolean isCalibration() {
        return this instanceof CalibrationProperty;
    }

    /**
     * What the property is: "property", "status", "measurement", "text" (a textual status) or
     * "option" (a card option).
     */
    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /** The category the editor files the property under (empty for none). */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isStatus() {
        return "status".equals(kind);
    }

    public boolean isMeasurement() {
        return "measurement".equals(kind);
    }

    public boolean isTextual() {
        return "text".equals(kind);
    }

    public Number getNormalizedInitial() {
        return normalize(initial);
    }

    public Number getNormalizedMin() {
        return normalize(min);
    }

    public Number getNormalizedMax() {
        return normalize(max);
    }

    /**
     * Example: raw range [0, 255] and rule bounds [0, 100]: raw 51 gives 0 + 51 * 100 / 255 = 20;
     * raw 128 gives 50.196, which an integer type rounds to 50.
     */
    public Number normalize(double raw) {
        double[] bounds = getRuleBounds();
        if (bounds == null) {
            return toNumber(raw);
        }
        return toNumber(round(bounds[0] + (raw - min) * (bounds[1] - bounds[0]) / (max - min)));
    }

    public Number denormalize(double value) {
        double[] bounds = getRuleBounds();
        if (bounds == null) {
            return toNumber(value);
        }
        // Example with the same ranges: value 20 gives 0 + 20 * 255 / 100 = 51.
        return toNumber(round(min + (value - bounds[0]) * (max - min) / (bounds[1] - bounds[0])));
    }

    /** The numeric bounds of the normalization rule, or null when values are kept as they are. */
    private double[] getRuleBounds() {
        Rule rule = normalizationRule;
        if (rule == null && ruleSet != null) {
            rule = ruleSet.getInitialRule();
        }
        // Equal raw bounds would make normalize divide by zero, so values are then kept unmapped.
        if (rule == null || rule.getMin() == null || rule.getMax() == null || max == min) {
            return null;
        }
        try {
            double ruleMin = Double.parseDouble(rule.getMin());
            double ruleMax = Double.parseDouble(rule.getMax());
            // Equal rule bounds would make denormalize divide by zero; bounds that are not numbers
            // also leave values unmapped.
            return ruleMin == ruleMax ? null : new double[] {ruleMin, ruleMax};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A mapped value of a whole-number type rounded to the nearest, so that a value entered comes back. */
    private double round(double value) {
        // Every type other than float and double is rounded, char and long included.
        return parsedType == Type.FLOAT_TYPE || parsedType == Type.DOUBLE_TYPE ? value : Math.round(value);
    }

    /** A whole value as an Integer, so that it prints without decimals; else a Double. */
    private static Number toNumber(double value) {
        // The 1e-9 tolerance absorbs floating error, so 20.0000000001 becomes Integer 20. Whole
        // values beyond the int range stay Double, and NaN stays Double.
        long rounded = Math.round(value);
        if (Math.abs(value - rounded) < 1e-9 && rounded >= Integer.MIN_VALUE && rounded <= Integer.MAX_VALUE) {
            return Integer.valueOf((int) rounded);
        }
        return Double.valueOf(value);
    }
}

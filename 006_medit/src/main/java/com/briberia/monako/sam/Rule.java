package com.briberia.monako.sam;

import com.briberia.commons.lang.PrimitiveInfo;

/**
 * A rule of a property: as a normalization rule, the range [min, max] its values are shown in (its
 * id is the unit it stands for); as a rule code, the type of the value it computes.
 */
public class Rule {

    private final String id;
    private final String name;
    /**
     * Bounds are kept as text; Property parses them and ignores a rule whose bounds are missing or
     * not numbers.
     */
    private final String min;
    private final String max;
    /**
     * Null until set after construction.
     */
    private PrimitiveInfo resultType;

    public Rule(String id, String name, String min, String max) {
        this.id = id;
        this.name = name;
        this.min = min;
        this.max = max;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public PrimitiveInfo getResultType() {
        return resultType;
    }

    public void setResultType(PrimitiveInfo resultType) {
        this.resultType = resultType;
    }

    @Override
    public String toString() {
        return name;
    }
}

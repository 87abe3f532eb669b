/*
 * Two-member ValuedEnum of dimension units, mm with id 0 and inch with id 1, looked up by name or
 * id through the commons-lang enum registry.
 */
package com.briberia.medit.plugins.common;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.enums.ValuedEnum;

public class DimensionFormatType extends ValuedEnum {

    public static final int MM_ID = 0;
    public static final int INCH_ID = 1;
    public static final DimensionFormatType MM = new DimensionFormatType("mm", MM_ID);
    public static final DimensionFormatType INCH = new DimensionFormatType("inch", INCH_ID);

    private DimensionFormatType(String name, int id) {
        super(name, id);
    }

    public static DimensionFormatType getEnum(String name) {
        return (DimensionFormatType) getEnum(DimensionFormatType.class, name);
    }

    public static DimensionFormatType getEnum(int intValue) {
        return (DimensionFormatType) getEnum(DimensionFormatType.class, intValue);
    }

    public static Map getEnumMap() {
        return getEnumMap(DimensionFormatType.class);
    }

    public static List getEnumList() {
        return getEnumList(DimensionFormatType.class);
    }

    public static Iterator iterator() {
        return iterator(DimensionFormatType.class);
    }

    /**
     * The inherited ValuedEnum form also carries the class name and value; this gives the bare
     * name only, e.g. "inch".
     */
    @Override
    public String toString() {
        return getName();
    }

}

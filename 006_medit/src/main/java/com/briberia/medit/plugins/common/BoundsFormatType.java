/*
 * Fixed set of four bounds units named %, px, mm and inch, built on commons-lang ValuedEnum so
 * each constant has a display name and an integer id and can be looked up by either.
 */
package com.briberia.medit.plugins.common;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.enums.ValuedEnum;

public class BoundsFormatType extends ValuedEnum {

    /**
     * These ids are the int values of the constants below and the keys for getEnum(int); a
     * duplicate id would make getEnum(int) return only the first constant carrying it.
     */
    public static final int PERCENT_ID = 0;
    public static final int PIXEL_ID = 1;
    public static final int MM_ID = 2;
    public static final int INCH_ID = 3;

    public static final BoundsFormatType PERCENT = new BoundsFormatType("%", PERCENT_ID);
    public static final BoundsFormatType PIXEL = new BoundsFormatType("px", PIXEL_ID);
    public static final BoundsFormatType MM = new BoundsFormatType("mm", MM_ID);
    public static final BoundsFormatType INCH = new BoundsFormatType("inch", INCH_ID);

    private BoundsFormatType(String name, int id) {
        super(name, id);
    }

    /**
     * Looks up by display name, e.g. "px" gives PIXEL; an unknown name returns null.
     */
    public static BoundsFormatType getEnum(String name) {
        return (BoundsFormatType) getEnum(BoundsFormatType.class, name);
    }

    public static BoundsFormatType getEnum(int intValue) {
        return (BoundsFormatType) getEnum(BoundsFormatType.class, intValue);
    }

    public static Map getEnumMap() {
        return getEnumMap(BoundsFormatType.class);
    }

    public static List getEnumList() {
        return getEnumList(BoundsFormatType.class);
    }

    public static Iterator iterator() {
        return iterator(BoundsFormatType.class);
    }

}

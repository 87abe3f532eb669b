package com.briberia.medit.plugins.widgets.compositor.grid;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.enums.ValuedEnum;

/**
 * Values match the level constants in ZoneGrid, which are also the level indexes used by
 * setReference and setWeight.
 */
public class ZoneLevelEnum extends ValuedEnum {
    public static final int DEFAULT_ZONE_LEVEL = 0;
    public static final int FIXED_SIZED_COMPONENT_ZONE_LEVEL = 1;
    public static final int AUDIOMETER_ZONE_LEVEL = 2;

    public static final ZoneLevelEnum DEFAULT_ZONELEVEL_ENUM = new ZoneLevelEnum("Default",DEFAULT_ZONE_LEVEL);
    public static final ZoneLevelEnum FIXED_SIZE_LEVEL_ENUM = new ZoneLevelEnum("FixedSize",FIXED_SIZED_COMPONENT_ZONE_LEVEL);
    public static final ZoneLevelEnum AUDIOMETER_LEVEL_ENUM = new ZoneLevelEnum("AudiometerLevel",AUDIOMETER_ZONE_LEVEL);

    private ZoneLevelEnum(String name, int value) {
        super(name,value);
    }

    public static ZoneLevelEnum getEnum(String name) {
        // Returns null for a name or value that matches no constant.
        return (ZoneLevelEnum) (Object) getEnum(ZoneLevelEnum.class, name);
    }

    public static ZoneLevelEnum getEnum(int pValue) {
        return (ZoneLevelEnum) (Object) getEnum(ZoneLevelEnum.class, pValue);
    }

    /** This method returns the <code>Map</code> of <code>Enum</code>
     *  objects for this class.
     * @return Map The Map containing all Enums for this class
     */
    public static Map getEnumMap() {
        return getEnumMap(ZoneLevelEnum.class);
    }

    /** This method returns the <code>List</code> of <code>Enums</code>
     *  objects for this class.
     * @return List The List containing all Enums for this class
     */
    public static List getEnumList() {
        return getEnumList(ZoneLevelEnum.class);
    }

    /**
     * This method returns an <code>Iterator</code> for the
     *  <code>Enums</code> in this class
     *
     * @return Iterator The iteration over all Enums for this class
     */
    public static Iterator iterator() {
        return iterator(ZoneLevelEnum.class);
    }
}

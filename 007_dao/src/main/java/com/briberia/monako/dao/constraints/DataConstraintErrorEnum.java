/*
 * Defines a fixed set of named error codes, each a singleton built on the commons-lang Enum base
 * class, that constraint checks carry in DataConstraintException and that can be found again by
 * name through getEnum.
 */
package com.briberia.monako.dao.constraints;

import org.apache.commons.lang.enums.Enum;

/**
 * Enumeration of possible data constrait errors
 */
public class DataConstraintErrorEnum extends Enum {

    /**
     * The shown constraints use ERROR when reading a bean property by reflection fails, and use
     * their configured errorCode when a value breaks the rule itself.
     */
    public static final DataConstraintErrorEnum ERROR = new DataConstraintErrorEnum("ERROR");
    public static final DataConstraintErrorEnum FRIENDLY_NAME_NOT_UNIQUE = new DataConstraintErrorEnum("FRIENDLY_NAME_NOT_UNIQUE");
    public static final DataConstraintErrorEnum PATH_AND_FRIENDLY_NAME_NOT_UNIQUE = new DataConstraintErrorEnum(
            "PATH_AND_FRIENDLY_NAME_NOT_UNIQUE");
    public static final DataConstraintErrorEnum DATA_IS_STILL_REFERENCED = new DataConstraintErrorEnum("DATA_IS_STILL_REFERENCED");
    public static final DataConstraintErrorEnum INVALID_FOREIGN_KEY_REFERENCE = new DataConstraintErrorEnum(
            "INVALID_FOREIGN_KEY_REFERENCE");
    public static final DataConstraintErrorEnum DUPLICATE_LEVELID = new DataConstraintErrorEnum("DUPLICATE_LEVELID");
    public static final DataConstraintErrorEnum MULTIPLE_DISPLAYS_USE_SAME_HEAD = new DataConstraintErrorEnum(
            "MULTIPLE_DISPLAYS_USE_SAME_HEAD");
    public static final DataConstraintErrorEnum MULTIPLE_ROOM_USE_SAME_HEAD = new DataConstraintErrorEnum(
            "MULTIPLE_ROOM_USE_SAME_HEAD");
    public static final DataConstraintErrorEnum DUPLICATE_KALEIDO_INPUT_IN_ROUTER_REFERENCE_TABLE = new DataConstraintErrorEnum(
            "DUPLICATE_KALEIDO_INPUT_IN_ROUTER_REFERENCE_TABLE");
    public static final DataConstraintErrorEnum UNASSIGNED_HEAD_IN_ROOM = new DataConstraintErrorEnum("UNASSIGNED_HEAD_IN_ROOM");
    public static final DataConstraintErrorEnum UNASSIGNED_LOGICAL_ID = new DataConstraintErrorEnum("UNASSIGNED_LOGICAL_ID");
    public static final DataConstraintErrorEnum MULTIPLE_ROOM_USE_SAME_OUTPUTCARD = new DataConstraintErrorEnum(
            "MULTIPLE_ROOM_USE_SAME_OUTPUTCARD");
    public static final DataConstraintErrorEnum ROOM_CONTAINS_LAYOUTS = new DataConstraintErrorEnum("ROOM_CONTAINS_LAYOUTS");
    public static final DataConstraintErrorEnum ROOM_CONTAINS_FULLSCREENZONES = new DataConstraintErrorEnum(
            "ROOM_CONTAINS_FULLSCREENZONES");
    public static final DataConstraintErrorEnum TOO_MANY_USERS_FOR_ROOM = new DataConstraintErrorEnum(
            "TOO_MANY_USERS_FOR_ROOM");
    public static final DataConstraintErrorEnum USER_NAME_NOT_UNIQUE = new DataConstraintErrorEnum("USER_NAME_NOT_UNIQUE");
    public static final DataConstraintErrorEnum FULLSCREEN_ZONE_PATH_AND_FRIENDLY_NAME_NOT_UNIQUE = new DataConstraintErrorEnum(
            "FULLSCREEN_ZONE_PATH_AND_FRIENDLY_NAME_NOT_UNIQUE");
    public static final DataConstraintErrorEnum ZONE_HAS_FULLSCREENLAYOUTS = new DataConstraintErrorEnum(
            "ZONE_HAS_FULLSCREENLAYOUTS");
    public static final DataConstraintErrorEnum UNKNOWN = new DataConstraintErrorEnum("UNKNOWN");
    public static final DataConstraintErrorEnum ZONE_BAD_PLACEMENT = new DataConstraintErrorEnum("ZONE_BAD_PLACEMENT");
    public static final DataConstraintErrorEnum ZONE_SPAN_ACCROSS_MULTIPLE_FRAME = new DataConstraintErrorEnum(
            "ZONE_SPAN_ACCROSS_MULTIPLE_FRAME");
    
    /**
     * The name passed to the commons-lang Enum base registers this instance under its class, which
     * is what getEnum searches. The name must be non-empty and unique within the class, or
     * commons-lang throws IllegalArgumentException. Because the constructor is public, each
     * further instance with a new name adds one more code. The name also becomes the exception
     * message through getName in DataConstraintException.
     */
    public DataConstraintErrorEnum(String intent) {
        super(intent);
    }

    /**
     * Get DataConstraintErrorEnum from name
     * 
     * @param name
     *            Name of error
     * @return DataConstraintErrorEnum or null if not found
     */
    public static DataConstraintErrorEnum getEnum(String name) {
        // The lookup matches the exact name string: getEnum("ERROR") returns ERROR, while
        // getEnum("error") returns null. The cast holds because only instances registered under
        // this class are searched.
        return (DataConstraintErrorEnum) getEnum(DataConstraintErrorEnum.class, name);
    }
}

package com.briberia.store.hibernatedb.event;

import org.apache.commons.lang.enums.ValuedEnum;

/**
 * An enum for event types
 */
public class DatabaseEventTypeEnum extends ValuedEnum
{
    /**
     * Constant for add value
     */
    public static final int ADD_VALUE = 1;
    public static final String ADD_TAG = "ADD";

    /**
     * Constant for update value(s)
     */
    public static final int UPDATE_VALUE = 2;
    public static final String UPDATE_TAG = "UPDATE";

    /**
     * Constant for delete value(s)
     */
    public static final int DELETE_VALUE = 3;
    public static final String DELETE_TAG = "DELETE";

    /**
     * Constant for update all
     */
    public static final int UPDATEALL_VALUE = 4;
    public static final String UPDATEALL_TAG = "UPDATE_ALL";

    /**
     * Disconnect signal
     */
    public static final int DISCONNECT_VALUE = 5;
    public static final String DISCONNECT_TAG = "DISCONNECT";

    /**
     * Reconnect signal
     */
    public static final int RECONNECT_VALUE = 6;
    public static final String RECONNECT_TAG = "RECONNECT";

    /**
     * Reload services signal
     */
    public static final int RELOAD_SERVICES_VALUE = 7;
    public static final String RELOAD_SERVICES_TAG = "RELOAD_SERVICES";

    /**
     * Delete all objects from table
     */
    public static final int DELETEALL_VALUE = 8;
    public static final String DELETEALL_TAG = "DELETE_ALL";

    /**
     * Constant for add value
     */
    public static final DatabaseEventTypeEnum ADD = new DatabaseEventTypeEnum(ADD_TAG, ADD_VALUE);

    /**
     * Constant for update value(s)...
     */
    public static final DatabaseEventTypeEnum UPDATE = new DatabaseEventTypeEnum(UPDATE_TAG, UPDATE_VALUE);

    /**
     * Constant for delete value(s)...
     */
    public static final DatabaseEventTypeEnum DELETE = new DatabaseEventTypeEnum(DELETE_TAG, DELETE_VALUE);

    /**
     * Constant for update all operation
     */
    public static final DatabaseEventTypeEnum UPDATEALL = new DatabaseEventTypeEnum(UPDATEALL_TAG, UPDATEALL_VALUE);

    /**
     * Disconnect signal
     */
    public static final DatabaseEventTypeEnum DISCONNECT = new DatabaseEventTypeEnum(DISCONNECT_TAG, DISCONNECT_VALUE);

    /**
     * Reconnect signal
     */
    public static final DatabaseEventTypeEnum RECONNECT = new DatabaseEventTypeEnum(RECONNECT_TAG, RECONNECT_VALUE);

    /**
     * Reload Services signal
     */
    public static final DatabaseEventTypeEnum RELOAD_SERVICES = new DatabaseEventTypeEnum(RELOAD_SERVICES_TAG,
            RELOAD_SERVICES_VALUE);

    /**
     * Delete all objects operation
     */
    public static final DatabaseEventTypeEnum DELETEALL = new DatabaseEventTypeEnum(DELETEALL_TAG, DELETEALL_VALUE);

    /**
     * Each construction registers the name and value with the commons-lang enum registry, so names
     * and values should stay unique.
     */
    public DatabaseEventTypeEnum(String name, int value)
    {
        super(name, value);
    }

    /**
     * Returns null when no constant has this name, for example "INSERT".
     */
    public static DatabaseEventTypeEnum getEnum(String name)
    {
        return (DatabaseEventTypeEnum) getEnum(DatabaseEventTypeEnum.class, name);
    }

    /**
     * Returns null for a value outside one to eight.
     */
    public static DatabaseEventTypeEnum getEnum(int value)
    {
        return (DatabaseEventTypeEnum) getEnum(DatabaseEventTypeEnum.class, value);
    }
}

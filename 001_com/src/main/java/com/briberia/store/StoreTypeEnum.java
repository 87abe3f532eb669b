package com.briberia.store;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The types of store location.
 */
public final class StoreTypeEnum extends org.apache.commons.lang.enums.Enum {
	
	/**
	 * Fixed serialization id for this commons-lang enum type.
	 */
	private static final long serialVersionUID = 940954370581313478L;

	/**
	 * Store type for local items
	 */
	public static final StoreTypeEnum LOCAL = 
		new StoreTypeEnum("LOCAL");
	
	/**
	 * Store type for system items
	 */
	public static final StoreTypeEnum SYSTEM = 
		new StoreTypeEnum("SYSTEM");
	
	/**
	 * Store type for replicated items
	 */
	public static final StoreTypeEnum REPLICATED = 
		new StoreTypeEnum("REPLICATED");


    /**
     * Construct a new StoreTypeEnum
     * @param type - type
     */
    public StoreTypeEnum(String type) {
        // Public constructor lets further types be created and registered beyond the three
        // constants.
        super(type);
    }

    /**
     * Retrieve an Enum object representing the type
     * @param type - type
     * @return the Enum for that type
     */
    public static StoreTypeEnum getEnum(String type) {
        // Returns null for a name that has not been registered, e.g. a missing store type
        // attribute.
        return (StoreTypeEnum)getEnum(StoreTypeEnum.class, type);
    }

    /**
     * return a map of the types by name
     * @return the map
     */
    public static Map getEnumMap() {
        return getEnumMap(StoreTypeEnum.class);
    }

    /**
     * return a list of the types
     * @return the list
     */
    public static List getEnumList() {
        return getEnumList(StoreTypeEnum.class);
    }

    /**
     * return an iterator over the types
     * @return - the iterator
     */
    public static Iterator iterator() {
        return iterator(StoreTypeEnum.class);
    }
}

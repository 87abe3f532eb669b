package com.briberia.medit.persistence;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.enums.ValuedEnum;

/** 
 * Contains the different types of contextual data containers handled in the EDT.
 * Each container has a type and an Object to hold. The type specifies what is the
 * Object reprensenting. In ordre to add a new contextual data container to the EDT,
 * just add a new type in this enumeration to define the new Object and, modify the
 * obviously concerned components according to the new defined object. 
 */
public final class PersistableType extends ValuedEnum
{
	/** The value of the ROOM_TYPE. */
	private static final int ROOM_VALUE = 220;
	/** The value of the LAYOUT_TYPE. */
	private static final int LAYOUT_VALUE = 250;
	/** The value of the FULLSCREEN_ZONE_TYPE. */
	private static final int FULLSCREEN_ZONE_VALUE = 340;
	/** The value of the HEADLESS_LAYOUT_TYPE. */
	private static final int HEADLESS_LAYOUT_VALUE = 380;
	/** The value of the MULTIHEAD_LAYOUT_TYPE. */
	private static final int MULTIHEAD_LAYOUT_VALUE = 400;

	/** The Type for Room bean. */
	public static final PersistableType ROOM_ENUM = new PersistableType("Room", ROOM_VALUE);
	/** The Type for Layout bean. */
	public static final PersistableType LAYOUT_ENUM = new PersistableType("Layout", LAYOUT_VALUE);
	/** The Type for FullScreenZone bean. */
	public static final PersistableType FULLSCREEN_ZONE_ENUM = new PersistableType("Fullscreen zone", FULLSCREEN_ZONE_VALUE);
	/** The Type for Headless Layout bean. */
	public static final PersistableType HEADLESS_LAYOUT_ENUM = new PersistableType("Headless layout", HEADLESS_LAYOUT_VALUE);
	/** The Type for Multihead Layout bean. */
	public static final PersistableType MULTIHEAD_LAYOUT_ENUM = new PersistableType("Multihead layout", MULTIHEAD_LAYOUT_VALUE);

	/**
	 * Constructs a new PersistableType with the specified name and value. 
	 * @param name The name of the Type 
	 * @param value The value of the Type 
	 */
	private PersistableType(String name, int value)
	{
		super(name, value);
	}

	/**
	 * Retrieves the PersistableType enum that is represented bye the name argument.
	 * @param name The name of the PersistableType
	 */
	public static PersistableType getEnum(String name)
	{
		// Returns null when no constant has this name.
		return (PersistableType) getEnum(PersistableType.class, name);
	}

	/**
	 * Retrieves the PersistableType enum that is represented bye the value argument.
	 * @param value The value of the PersistableType enum
	 */
	public static PersistableType getEnum(int value)
	{
		// Returns null when no constant has this value.
		return (PersistableType) getEnum(PersistableType.class, value);
	}

	/** Returns the map of PersistableType enum.  */
	public static Map getEnumMap()
	{
		return getEnumMap(PersistableType.class);
	}

	/** Returns the list of PersistableType enum.  */
	public static List getEnumList()
	{
		return getEnumList(PersistableType.class);
	}

	/** Returns the iterator of the list of PersistableType enum. */
	public static Iterator iterator()
	{
		return iterator(PersistableType.class);
	}
}

package com.briberia.medit.plugins.roomset;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.enums.ValuedEnum;

/**
 *  The head rotaion enum
 */
public class HeadRotation extends ValuedEnum {

	/**
	 * These ids are the stored values; renumbering them changes how saved rotations are read back.
	 */
	public static final int NORMAL_ID = 0;
	public static final int CLOCKWISE_NINETY_ID = 1;
	public static final int REVERSE_CLOCKWISE_NINETY_ID = 2;
	
	
	/**
	 * The names double as the string form used by lookup and by the converter, so renaming one
	 * breaks reading stored names.
	 */
	public static final HeadRotation NORMAL = new HeadRotation("normal", NORMAL_ID);
	public static final HeadRotation CLOCKWISE_NINETY = new HeadRotation("90 degree clockwise", CLOCKWISE_NINETY_ID);
	public static final HeadRotation REVERSE_CLOCKWISE_NINETY = new HeadRotation("90 degree counterclockwise", REVERSE_CLOCKWISE_NINETY_ID);
	
	private HeadRotation(String name, int value) {
		super(name, value);
	}
	
	/**
	 * Gets the HeadRotation enum object with the given name
	 * 
	 * @param name the HeadRotation name
	 * @return the found HeadRotation 
	 */
	public static HeadRotation getEnum(String name) {
		// Returns null when no rotation has that name.
		return (HeadRotation) getEnum(HeadRotation.class, name);
	}

	/**
	 * Gets the HeadRotation enum object with the given value
	 * 
	 * @param value the HeadRotation value
	 * @return the found HeadRotation 
	 */
	public static HeadRotation getEnum(int value) {
		return (HeadRotation) getEnum(HeadRotation.class, value);
	}

	/**
	 * Gets the map of HeadRotation enum
	 * 
	 * @return the map of HeadRotation
	 */
	public static Map getEnumMap() {
		return getEnumMap(HeadRotation.class);	
	}

	/**
	 * Gets the list of HeadRotation enum
	 * 
	 * @return the list of HeadRotation
	 */
	public static List getEnumList() {
		return getEnumList(HeadRotation.class);
	}

	/**
	 * Gets the iterator of HeadRotation enum
	 * 
	 * @return the iterator of HeadRotation
	 */
	public static Iterator iterator() {
		return iterator(HeadRotation.class);
	}

	/**
	 * @return the HeadRotation name 
	 */
	public String toString() {
		return getName();
	}
}

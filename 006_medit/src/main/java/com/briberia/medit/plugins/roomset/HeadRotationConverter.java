package com.briberia.medit.plugins.roomset;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * Converter class used to convert HeadRotation enum to strings and viceversa
 */
public class HeadRotationConverter implements Converter {

	private Object defaultValue;

	private boolean useDefault = false;

	/**
	 * Constructor that throws a ConversionException if conversion fails
	 */
	public HeadRotationConverter() {
		defaultValue = null;
	}
	
	/**
	 * Constructorit doesn't throw an exceptin if conversion fails rather it returns a default value
	 * 
	 * @param defaultValue the default value used when conversion fails
	 */
	public HeadRotationConverter(Object defaultValue) {
		this.useDefault = true;
		this.defaultValue = defaultValue; 
	}
	
	/**
	 * Tries to convert the given value into a HeadRotation object. 
	 * 
	 * @param desiredType the HeadRotation class
	 * @param value The value to be converted
	 * @return the HeadRotation object
	 * @throws ConversionException if something went wrong and defaultValue wasn't set.
	 */
	public Object convert(Class desiredType, Object value) {

		// Only checked when assertions are on; otherwise any target type gets a HeadRotation or
		// the default back.
		assert (HeadRotation.class.isAssignableFrom(desiredType)) : "The class argument must be HeadRotation!";
		
		// Null is never passed to the lookup: it yields the default or an exception, depending on
		// the constructor used.
		if (value == null) {
			if (useDefault) {
				return defaultValue;
			} else {
				throw new ConversionException("Value must be non-null");
			}
		}
		if (value instanceof HeadRotation) {
			return value;
		}
		try {
			// Any value is matched by its string form against the rotation names, e.g. "normal".
			String name = value.toString();

			// An unknown name gives null from the lookup, not an exception, so it is treated
			// here as a failed conversion.
			Object rotation = HeadRotation.getEnum(name);
			if (rotation == null) {
				throw new IllegalArgumentException("Unknown rotation name: " + name);
			}
			return rotation;
		} catch (IllegalArgumentException ex) {
			if (useDefault) {
				return defaultValue;
			} else {
				throw new ConversionException("the passed value cannot be converted to a HeadRotation object: " + value, ex);
			}
		}
	}
}

package com.briberia.monako.data.binary;

import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang.enums.ValuedEnum;

/**
 * Represents the type of binary data.
 */
public class BinaryDataClassEnum extends ValuedEnum {

	private static final String BINARY_DATA_RESOURCE_BUNDLE = "com/briberia/monako/data/binary/BinaryDataClassEnumBundle";

	private static final String BINARY_DATA_SHORT_DESCRIPTION_SUFFIX = ".short_desc";

	private final String shortDescription;

	/**
	 * @param name
	 *            the name of the binary data class
	 * @param value
	 *            the numeric value of the binary data class
	 */
	private BinaryDataClassEnum(final String name, final int value) {
		super(name, value);

		// Resolved once per constant at class load; a missing bundle or key throws and prevents
		// the enum class from initialising.
		shortDescription = retrieveShortDescription(name);
	}

	/**
	 * Returns the {@link BinaryDataClassEnum} with a given String code
	 * representation
	 * 
	 * @param name
	 *            the string representation
	 * @return the {@link BinaryDataClassEnum} with a given string representation
	 */
	public static BinaryDataClassEnum getEnum(final String name) {
		// Returns null for an unknown name rather than throwing.
		return (BinaryDataClassEnum)getEnum(BinaryDataClassEnum.class, name);
	}

	/**
	 * Returns the {@link BinaryDataClassEnum} with a given numeric code
	 * representation
	 * 
	 * @param value
	 *            the numeric value
	 * @return the {@link BinaryDataClassEnum} with a given numeric code
	 *         representation
	 */
	public static BinaryDataClassEnum getEnum(final int value) {
		// Returns null for an unknown value rather than throwing.
		return (BinaryDataClassEnum)getEnum(BinaryDataClassEnum.class, value);
	}

	public String getShortDescription() {
		return shortDescription;
	}

	/**
	 * Returns an iterator over the {@link BinaryDataClassEnum} values. A new
	 * iterator is obtained for each invocation.
	 * 
	 * @return an iterator over the {@link BinaryDataClassEnum} values
	 */
	public static Iterator iterator() {
		return iterator(BinaryDataClassEnum.class);
	}

	/**
	 * retrieve the short description
	 * 
	 * @param classType
	 *            the binary data class
	 * 
	 * @return the short description
	 */
	private String retrieveShortDescription(String classType) {
		// Uses the default locale at creation time; later locale changes do not alter stored
		// descriptions.
		ResourceBundle bundle = ResourceBundle.getBundle(BINARY_DATA_RESOURCE_BUNDLE, Locale.getDefault());
		return bundle.getString(classType + BINARY_DATA_SHORT_DESCRIPTION_SUFFIX);
	}
}

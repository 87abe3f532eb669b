package com.briberia.monako.data;

import org.apache.commons.lang.enums.ValuedEnum;

/**
 * The primitive number types a property can hold: 10 byte, 20 short, 30 integer, 40 long,
 * 50 double and 60 float.
 */
public final class PrimitivePropertyType extends ValuedEnum {

	public static final PrimitivePropertyType BYTE = new PrimitivePropertyType("byte", 10, Byte.class);
	public static final PrimitivePropertyType SHORT = new PrimitivePropertyType("short", 20, Short.class);
	public static final PrimitivePropertyType INTEGER = new PrimitivePropertyType("integer", 30, Integer.class);
	public static final PrimitivePropertyType LONG = new PrimitivePropertyType("long", 40, Long.class);
	public static final PrimitivePropertyType DOUBLE = new PrimitivePropertyType("double", 50, Double.class);
	public static final PrimitivePropertyType FLOAT = new PrimitivePropertyType("float", 60, Float.class);

	private final Class numberClass;

	private PrimitivePropertyType(String name, int value, Class numberClass) {
		super(name, value);
		this.numberClass = numberClass;
	}

	/**
	 * The type of the given number class (wrapper or primitive), or null.
	 */
	public static PrimitivePropertyType getEnum(Class aClass) {
		// The constants are scanned in declaration order and the first match wins.
		for (Object o : getEnumList(PrimitivePropertyType.class)) {
			PrimitivePropertyType type = (PrimitivePropertyType) o;
			// Matches the wrapper or its primitive, so both Integer.class and int.class give
			// INTEGER. A class of no type, such as BigDecimal, gives null.
			if (type.numberClass.equals(aClass) || org.apache.commons.lang.ClassUtils.wrapperToPrimitive(type.numberClass) == aClass) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The type of the given number, or null.
	 */
	public static PrimitivePropertyType getEnum(Object anObj) {
		return anObj == null ? null : getEnum(anObj.getClass());
	}

	/**
	 * Formats the value as the type: with the given String.format pattern, or plainly without one.
	 */
	public static String format(PrimitivePropertyType type, Number value, String format) {
		// A null value formats as null, not as the text "null".
		if (value == null) {
			return null;
		}
		Number typed = value;
		// With no type the value is formatted exactly as given.
		if (type != null) {
			// The switch is on the int values 10 to 60 set above, not on the constants, so a new
			// type also needs a case here. FLOAT and any unmatched value fall to the default.
			switch (type.getValue()) {
			// These are narrowing conversions: 300 as BYTE becomes 44, and 2.7 as INTEGER becomes
			// 2.
			case 10: typed = Byte.valueOf(value.byteValue()); break;
			case 20: typed = Short.valueOf(value.shortValue()); break;
			case 30: typed = Integer.valueOf(value.intValue()); break;
			case 40: typed = Long.valueOf(value.longValue()); break;
			case 50: typed = Double.valueOf(value.doubleValue()); break;
			default: typed = Float.valueOf(value.floatValue()); break;
			}
		}
		// A pattern must fit the type: "%d" works for byte to long, but throws
		// IllegalFormatConversionException for double or float.
		return format == null ? String.valueOf(typed) : String.format(format, typed);
	}
}

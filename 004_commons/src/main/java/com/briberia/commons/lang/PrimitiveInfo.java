package com.briberia.commons.lang;

import org.apache.commons.lang.enums.ValuedEnum;

/**
 * Enumerated type that presents the java primitive types.
 * <p/>
 * Most of the available attributes are associated to the size that a primitive
 * requires (e.g. bits), and informative data (e.g. which represents a java
 * primitive class)
 */
//=============================================================================

public final class PrimitiveInfo
		extends ValuedEnum
{

	/** Byte (java) has 1 (one) (Byte) */
	public final static byte BYTE_BYTE_SIZE = 1;

	/** Short (java) has 2 (two) (Bytes) */
	public final static byte SHORT_BYTE_SIZE = 2;

	/** Int (java) has 4 (four) (Bytes) */
	public final static byte INT_BYTE_SIZE = 4;

	/** Long (java) has 8 (eight) (Bytes) */
	public final static byte LONG_BYTE_SIZE = 8;

	/** Char (java) has 2 (two) (Bytes) */
	public final static byte CHAR_BYTE_SIZE = 2;

	/** Float (java) has 4 (four) (Bytes) */
	public final static byte FLOAT_BYTE_SIZE = 4;

	/** Double (java) has 8 (eight) (Bytes) */
	public final static byte DOUBLE_BYTE_SIZE = 8;

	/** boolean (java) has 1 (one) (Bytes) */
	public final static byte BOOLEAN_BYTE_SIZE = 1;

	/** byte (java) has 8 (eight) (bits) */
	public final static byte BYTE_BITS_SIZE = 8;

	/** short (java) has 16 (sixteen) (bits) */
	public final static byte SHORT_BITS_SIZE = 16;

	/** int (java) has 32 (thirty-two) (bits) */
	public final static byte INT_BITS_SIZE = 32;

	/** long (java) has 64 (sixty-four) (bits) */
	public final static byte LONG_BITS_SIZE = 64;

	/** char (java) has 16 (sixteen) (bits) */
	public final static byte CHAR_BITS_SIZE = 16;

	/** float (java) has 32 (thirty-two) (bits) */
	public final static byte FLOAT_BITS_SIZE = 32;

	/** double (java) has 64 (sixty-four) (bits) */
	public final static byte DOUBLE_BITS_SIZE = 64;

	/** boolean (java) 8 (eight) (bits) */
	public final static byte BOOLEAN_BITS_SIZE = 8;

	/** Tag used to represent the byte wrapping */
	public final static String BYTE_TAG = "byte";
	
	/** Tag used to represent the short wrapping */
	public final static String SHORT_TAG = "short";
	
	/** Tag used to represent the int wrapping */
	public final static String INT_TAG = "int";
	
	/** Tag used to represent the long wrapping */
	public final static String LONG_TAG = "long";
	
	/** Tag used to represent the char wrapping */
	public final static String CHAR_TAG = "char";
	
	/** Tag used to represent the float wrapping */
	public final static String FLOAT_TAG = "float";
	
	/** Tag used to represent the double wrapping */
	public final static String DOUBLE_TAG = "double";
	
	/** Tag used to represent the boolean wrapping */
	public final static String BOOLEAN_TAG = "boolean";

	/** Internal value for the byte */
	public final static int BYTE_VALUE = 0;
	
	/** Internal value for the short */
	public final static int SHORT_VALUE = 1;
	
	/** Internal value for the int */
	public final static int INT_VALUE = 2;

	/** Internal value for the long */
	public final static int LONG_VALUE = 3;
	
	/** Internal value for the char */
	public final static int CHAR_VALUE = 4;
	
	/** Internal value for the float */
	public final static int FLOAT_VALUE = 5;
	
	/** Internal value for the double */
	public final static int DOUBLE_VALUE = 6;
	
	/** Internal value for the boolean */
	public final static int BOOLEAN_VALUE = 7;

	/** Class representing byte type */
	public final static Class BYTE_CLASS = byte.class;

	/** Class representing short type */
	public final static Class SHORT_CLASS = short.class;

	/** Class representing int type */
	public final static Class INT_CLASS = int.class;

	/** Class representing long type */
	public final static Class LONG_CLASS = long.class;

	/** Class representing char type */
	public final static Class CHAR_CLASS = char.class;

	/** Class representing float type */
	public final static Class FLOAT_CLASS = float.class;

	/** Class representing double type */
	public final static Class DOUBLE_CLASS = double.class;

	/** Class representing boolean type */
	public final static Class BOOLEAN_CLASS = boolean.class;

	/** Primitive representation for the byte wrapping */
	public final static PrimitiveInfo BYTE;

	/** Primitive representation for the short wrapping */
	public final static PrimitiveInfo SHORT;

	/** Primitive representation for the int wrapping */
	public final static PrimitiveInfo INT;

	/** Primitive representation for the long wrapping */
	public final static PrimitiveInfo LONG;

	/** Primitive representation for the char wrapping */
	public final static PrimitiveInfo CHAR;

	/** Primitive representation for the float wrapping */
	public final static PrimitiveInfo FLOAT;

	/** Primitive representation for the double wrapping */
	public final static PrimitiveInfo DOUBLE;

	/** Primitive representation for the boolean wrapping */
	public final static PrimitiveInfo BOOLEAN;

	/**
	 * All instances are built in one static block and registered by the ValuedEnum constructor;
	 * getEnum finds only the constants created here.
	 */
	static
	{
		// Each constant pairs a tag with a unique int value; getEnum(String) looks up by tag and
		// getEnum(int) looks up by value, so neither may be duplicated.
		BYTE = new PrimitiveInfo(BYTE_TAG, BYTE_VALUE, BYTE_CLASS,
							BYTE_BITS_SIZE, BYTE_BYTE_SIZE);
		
		
		SHORT = new PrimitiveInfo(SHORT_TAG, SHORT_VALUE, SHORT_CLASS,
							SHORT_BITS_SIZE, SHORT_BYTE_SIZE);
		
		
		INT = new PrimitiveInfo(INT_TAG, INT_VALUE, INT_CLASS, INT_BITS_SIZE,
							INT_BYTE_SIZE);
		
		
		LONG = new PrimitiveInfo(LONG_TAG, LONG_VALUE, LONG_CLASS,
							LONG_BITS_SIZE, LONG_BYTE_SIZE);
		
		
		CHAR = new PrimitiveInfo(CHAR_TAG, CHAR_VALUE, CHAR_CLASS,
							CHAR_BITS_SIZE, CHAR_BYTE_SIZE);
				
		
		FLOAT = new PrimitiveInfo(FLOAT_TAG, FLOAT_VALUE, FLOAT_CLASS,
							FLOAT_BITS_SIZE, FLOAT_BYTE_SIZE);
		
		
		DOUBLE = new PrimitiveInfo(DOUBLE_TAG, DOUBLE_VALUE, DOUBLE_CLASS,
							DOUBLE_BITS_SIZE, DOUBLE_BYTE_SIZE);
		
		
		// Boolean is recorded as 8 bits and 1 byte, which is a storage size and not a count of
		// meaningful bits.
		BOOLEAN = new PrimitiveInfo(BOOLEAN_TAG, BOOLEAN_VALUE, BOOLEAN_CLASS,
							BOOLEAN_BITS_SIZE, BOOLEAN_BYTE_SIZE);		
	}

	/** How many bits of information does the primitive stores */
	private final byte bits;
	
	/** How many bytes of information does the primitive stores */
	private final byte bytes;
	
	/** The java class that wraps the primitive */
	private final Class typeClass;

	/**
	 * Creates a primitive representation
	 * 
	 * @param tag
	 * @param value
	 * @param typeClass
	 * @param bits
	 * @param bytes
	 */
	private PrimitiveInfo( String tag, int value, Class typeClass, byte bits,
						byte bytes )
	{
		// The tag becomes the enum name returned by getName and getTag.
		super(tag, value);		
		this.typeClass = typeClass;
		this.bits = bits;
		this.bytes = bytes;					
	}

	/**
	 * Return the bit representation
	 * 
	 * @return How many bits the primitive as
	 */
	public byte getBits()
	{
		return bits;
	}

	/**
	 * Return the byte representation
	 * 
	 * @return How many bytes the primitive as
	 */
	public byte getBytes()
	{
		return bytes;
	}	
	
	/**
	 * Return the primitive tag name
	 * 
	 * @return String representing the primitive name, typically displayed in
	 *         code
	 */
	@Deprecated
	public String getTag()
	{
		// This returns the same value as getName().
		return getName();
	}

	/**
	 * Return an enum representing the instance filtered from the provided tag
	 * 
	 * @param tag
	 *            Contain a tag representing the primitive
	 * @return Primitive representing the tag
	 */
	public static PrimitiveInfo getEnum( String tag )
	{
		// Lookup is by exact tag, such as "int"; if no tag matches, the result is null.
		return (PrimitiveInfo) getEnum(PrimitiveInfo.class, tag);
	}

	/**
	 * Return an enum representing the instance filtered from the provided value
	 * 
	 * @param intValue
	 *            Contain a integer representation of the primitive
	 * @return Primitive representing the integer representation
	 */
	public static PrimitiveInfo getEnum( int intValue )
	{
		// Lookup is by internal value 0..7; if no value matches, the result is null.
		return (PrimitiveInfo) getEnum(PrimitiveInfo.class, intValue);
	}
	
	public Class getTypeClass()
	{
		return typeClass;
	}
	
}

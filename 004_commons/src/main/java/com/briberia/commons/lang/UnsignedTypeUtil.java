package com.briberia.commons.lang;

//===========================================================================

public class UnsignedTypeUtil
{

	/**
	 * convertUnsignedShort
	 * 
	 * @design: get the unsigned type (16bit) represented by a short (16 bits
	 *          signed type).
	 * 
	 * @requires: the unsigned type is represented in a signed type with
	 *            limitation of the base type (16 bits of signed type to
	 *            represent a 16 bit number unsigned).
	 * 
	 * @param: a number represented by a signed type (short) signed type of 16
	 *         bits.
	 * 
	 * @return: the unsigned type converted to base type.
	 */
	public static final int convertUnsignedShort(short val)
	{
		int retVal = val;
		// Adding 2^16 maps -1 to 65535 and -32768 to 32768; the int return type is wide enough for
		// the whole range.
		if (retVal < 0) { retVal += 0x10000; }
		return retVal;
	}

	/**
	 * convertUnsignedByte
	 * 
	 * @design: get the unsigned type (8bit) represented by a byte (8 bits
	 *          signed type).
	 * 
	 * @requires: the unsigned type is represented in a signed type with
	 *            limitation of the base type (8 bits of signed type to
	 *            represent a 8 bit number unsigned).
	 * 
	 * @param: a number represented by a signed type (byte) signed type of 8
	 *         bits.
	 * 
	 * @return: the unsigned type converted to base type.
	 */
	public static final short convertUnsignedByte(byte val)
	{
		short retVal = val;
		// The result is held in a short so that 255 fits; -1 gives 255 and -128 gives 128.
		if (retVal < 0) { retVal += 0x100; }
		return retVal;
	}

	/**
	 * convertUnsignedInt
	 * 
	 * @design: get the unsigned type (32bit) represented by a int (32 bits
	 *          signed type).
	 * 
	 * @requires: the unsigned type is represented in a signed type with
	 *            limitation of the base type (32 bits of signed type to
	 *            represent a 32 bit number unsigned).
	 * 
	 * @param: a number represented by a signed type (int) signed type of 32
	 *         bits.
	 * 
	 * @return: the unsigned type converted to base type.
	 */
	public static final long convertUnsignedInt(int val)
	{
		long retVal = val;
		// The long literal is required, because an int constant cannot hold 2^32; -1 gives
		// 4294967295.
		if (retVal < 0) { retVal += 0x100000000L; }
		return retVal;
	}
}

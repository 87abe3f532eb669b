package com.briberia.commons.lang;

import java.util.HashMap;
import java.util.Map;

/**
 * HexaConverter: have methods to convert different format of hexadecimal
 * representation to...
 * 
 * @design: ...one or over format of hexadecimal representation.
 * 
 * @requires: ...byte[] clsss.
 */
//======================================================================

public class HexaConverter {

	/** 0X String representation prefix '0X' */
	public final static String HEXA_X = "0X";

	/** 0 String representation prefix '0' */
	public final static String HEXA_ZERO = "0";

	/** # String representation prefix '#' */
	public final static String HEXA_SHARP = "#";

	/** Number of bits per hexadecimal digit: 4 */
	public final static int X_PARSE_BITS = 4;

	/**
	 * Convert for binary string (4 bits), a hexadecimal string representation.
	 * The map contains 16 pattern 4 bits that can be represent in hex (1 char).
	 */
	private static Map hexa4BitsPattern = new HashMap();

	/**
	 * Lower-case digits indexed by nibble value 0..15; intToHex relies on exactly 16 entries so
	 * that i & MASK always lands inside the array.
	 */
	static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * The map must hold all 16 four-bit patterns before binaryToHexadecimal runs, otherwise a
	 * chunk lookup returns null and "null" is inserted into the result.
	 */
	static
	{
		hexa4BitsPattern.put("0000", "0");
		hexa4BitsPattern.put("0001", "1");
		hexa4BitsPattern.put("0010", "2");
		hexa4BitsPattern.put("0011", "3");
		hexa4BitsPattern.put("0100", "4");
		hexa4BitsPattern.put("0101", "5");
		hexa4BitsPattern.put("0110", "6");
		hexa4BitsPattern.put("0111", "7");
		hexa4BitsPattern.put("1000", "8");
		hexa4BitsPattern.put("1001", "9");
		hexa4BitsPattern.put("1010", "A");
		hexa4BitsPattern.put("1011", "B");
		hexa4BitsPattern.put("1100", "C");
		hexa4BitsPattern.put("1101", "D");
		hexa4BitsPattern.put("1110", "E");
		hexa4BitsPattern.put("1111", "F");
	}

	/**
	 * main
	 * 
	 * @design: Test hexa converter.
	 * 
	 * @param: an array of String that contains a binary string, always in the
	 *         first array cell.
	 */
	public static void main(String[] args)
	{
		System.out.println("Testing hexa converter");
		if (args.length > 0)
		{
			String hexa = binaryToHexadecimal(args[0]);
			System.out.println(args[0] + "=" + hexa);
		}
	}

	/**
	 * binaryToHexadecimal
	 * 
	 * @design: Convert a binary string representation into a hexadecimal string
	 *          represetation.
	 * 
	 * @method: by methods, split the binary string representation into chunk of
	 *          4 bit (binary), lookup the equivalence to hexadecimal, add in
	 *          the result and continue to the next chunk backwards.
	 * 
	 * @requires: hexa4BitsPattern contains all the equivalents for all 16
	 *            possible binary string representation (4 bits) to one of the
	 *            16 single char hexadecimal string representation (4 bits).
	 * 
	 * @param: aBinaryString (String) binary string representation.
	 * 
	 * @returns: a String consisting of a hexadecima string representation of
	 *           binary string.
	 */
	public static String binaryToHexadecimal(String aBinaryString)
	{
		// A null input yields an empty string rather than an exception; an empty input also yields
		// "" because the loop never runs.
		if (aBinaryString == null) { return (""); }

		// String result
		StringBuffer buffer = new StringBuffer();

		// Used to split original string representation
		String chunk = null;

		// Length of the string
		int left = aBinaryString.length();

		// Split the binary string representation into chunkes of 4 bits.
		while (left > 0)
		{
			// Test if is possible to read the next chunk of 4 bits
			left -= X_PARSE_BITS;

			// Get the next 4 bits
			if (left >= 0)
			{ // The next 4 bits to be parsed exist => CHUNK size == 4
				// Chunks are taken from the right end, so a length that is not a multiple of 4
				// leaves the short chunk at the left, where the high-order bits belong.
				chunk = aBinaryString.substring(left, left + X_PARSE_BITS);
			}
			else
			{ // The next 4 bits to be parsed DO NOT exist =>
				// CHUNK size < 4

				// Fill the chunk to 4 bits, with zero
				int pad = Math.abs(left);
				// When left is negative, pad is the number of missing bits; for "101101", left
				// becomes -2, so "10" is taken and padded to "0010", giving "2D".
				StringBuffer chunkBuffer = new StringBuffer(aBinaryString.substring(0, X_PARSE_BITS - pad));
				for (int i = 0; i < pad; i++)
				{
					chunkBuffer.insert(0, "0");
				}
				chunk = chunkBuffer.toString();
			}

			// Get the key
			buffer.insert(0, hexa4BitsPattern.get(chunk));
		}

		return (buffer.toString());
	}

	/**
	 * isHexaString
	 * 
	 * @design: verify is the string representation is recognize as a Hexa
	 *          representation (above the convenience adopted).
	 * 
	 * @param: aString (String) string representation of the a hexadecimal
	 *         value.
	 * 
	 * @returns: true if it is recognized as a Hexa.
	 */
	public static boolean isHexaString(String aString)
	{
		boolean result = false;

		if (aString != null)
		{
			String x = aString.trim().toUpperCase();

			// Input is trimmed and upper-cased first, so "0x", " #" and "0X" prefixes are all
			// accepted.
			if (x.startsWith(HEXA_X))
			{
				result = true;
			}
			else if (x.startsWith(HEXA_SHARP))
			{
				result = true;
			}
			else if (x.length() > 1 && x.startsWith(HEXA_ZERO))
			{
				result = true;
			}
		}

		return (result);
	} // end-method: isHexaString

	/**
	 * unsignedHexaToByteArray
	 * 
	 * @design: convert a Hexadecimal string to a byte array.
	 * 
	 * @param: aHex (String) hexadecimal string to be converted.
	 * 
	 * @return: byte[] array unsigned.
	 */
	public static byte[] unsignedHexaToByteArray(String aHex)
	{
		if (aHex != null && aHex.length() >= 1)
		{
			// The length check runs before trim, so a blank string passes it and reaches the
			// prefix tests as an empty string.
			String x = aHex.trim().toUpperCase();
			String hex = x;

			if (x.startsWith(HEXA_X))
			{
				hex = x.substring(HEXA_X.length());
			}
			else if (x.startsWith(HEXA_SHARP))
			{
				hex = x.substring(HEXA_SHARP.length());
			}
			else if (x.startsWith(HEXA_ZERO))
			{
				hex = x.substring(HEXA_ZERO.length());
			}

			// pad left '0' to hex string
			while ((hex.length() % 2) != 0)
			{
				hex = HEXA_ZERO + hex;
			}

			byte[] bts = new byte[hex.length() / 2];

			for (int i = 0; i < bts.length; i++)
			{
				// Values 0x80..0xFF parse to 128..255, and the byte cast stores them as negative
				// numbers with the same bit pattern.
				bts[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}

			return bts;
		}
		else
		{
			// Null or empty input returns a single zero byte, never an empty array.
			return new byte[] { 0 };
		}
	}

	/**
	 * toUnsignedHexaString
	 * 
	 * @design: convert an unsigned type into an hexa string representation.
	 * 
	 * @param: a number unsigned type (byte) to convert to string.
	 * 
	 * @return: a String with the unsigned type converted to a string.
	 */
	public static String toUnsignedHexaString(byte b)
	{
		// Masking with 0xFF stops sign extension, so byte -1 gives "0xFF" and not "0xFFFFFFFF". No
		// zero padding is added, so 5 gives "0x5".
		return ("0x" + Integer.toHexString(b & 0xFF).toUpperCase());
	}

	/**
	 * toUnsignedHexaString
	 * 
	 * @design: convert unsigned type into an hexa string representation.
	 * 
	 * @param: a number unsigned type (short) to convert to string.
	 * 
	 * @return: a String with the unsigned type converted to a string.
	 */
	public static String toUnsignedHexaString(short s)
	{
		// The 0xffff mask keeps only the low 16 bits, so short -1 gives "0xFFFF".
		return ("0x"
				+ Integer.toHexString(s & 0xffff).toUpperCase());
	}

	/**
	 * toUnsignedHexaString
	 * 
	 * @design: convert unsigned type into an hexa string representation.
	 * 
	 * @param: a number unsigned type (int) to convert to string.
	 * 
	 * @return: a String with the unsigned type converted to a string.
	 */
	public static String toUnsignedHexaString(int i)
	{
		// Widening to long with a 32-bit mask makes negative ints print as their unsigned value,
		// so -1 gives "0xFFFFFFFF".
		return ("0x"
				+ Long.toHexString(i & 0x00000000ffffffffL).toUpperCase());
	}

	/**
	 * toUnsignedHexaString
	 * 
	 * @design: convert a byte[] representing of a unsigned type wrapped in a
	 *          java signed type in base 16 (hexa) string representation.
	 * 
	 * @param: array of bytes to convert.
	 * 
	 * @return: string in hexadecimal increasing order.
	 */
	public static String toUnsignedHexaString(byte[] bytes)
	{
		StringBuffer result = new StringBuffer("0x");

		if (bytes != null)
		{
			for (int i = 0; i < bytes.length; i++)
			{
				String h = Integer.toHexString(bytes[i] & 0xFF);
				// Each byte is padded to two digits so the bytes stay aligned in the output; {1,
				// -1} gives "0x01FF". A null array gives just "0x".
				if (h.length() < 2) result.append('0');

				result.append(h.toUpperCase());
			}
		}

		return (result.toString());
	}

	/**
	 * intToHex
	 * 
	 * @design: Convert a java int and the objective is to have 8 hexadecimal
	 *          digits.
	 * 
	 * @param: a java int without any type convention (int or unsigned int)
	 * 
	 * @return: String representation of the 8 digits hexadecimal, if the value
	 *          has less than 8 digits, it is filled up to zero until has 8
	 *          digits.
	 */
	public static String intToHex(int i)
	{
		char[] buf = new char[8];
		int pos = buf.length - 1;

		while (pos >= 0)
		{
			// Digits are filled from the right, four bits at a time, for exactly eight positions,
			// so -1 gives "ffffffff" and 255 gives "000000ff", in lower case.
			buf[pos--] = hexDigits[i & MASK];
			// The unsigned shift moves zeros in from the left, so negative values finish after
			// eight digits and nothing is sign-filled.
			i >>>= SHIFT;
		}

		return new String(buf);
	}

	/**
	 * SHIFT and MASK must stay in step with each other: 4 bits per digit and a 4-bit mask.
	 */
	final static int SHIFT = 4;

	final static int MASK = 15;

} // class: HexaConverter

/** End of file: HexaConverter.java */

package com.briberia.monako.data;

import java.nio.ByteBuffer;

/**
 * This class contains utility methods and member variables to decode and encode
 * SMPTE time codes.
 */
public final class SmpteTimeUtil {
	
	/**
	 * Feed frame rates. The declaration order is load-bearing: ordinal() indexes the BGF position
	 * and mask tables, so reordering or inserting a constant shifts every lookup.
	 */
	public enum FeedFrameRate {
		/**
		 * The index values of this enum corresponds to the index of
		 * the default constant values for the bit position
		 * of the binary group flags.
		 */
		_60Hz_FEED(59.94f),
		_50Hz_FEED(50.0f),
		_24Hz_FEED(24.0f);
	
		private float frequency;
	
		FeedFrameRate(float frequency) {
			this.frequency = frequency;
		}
	
		public float getFrequency() {
			return frequency;
		}
	
		/**
		 * Returns the enum value for a frame rate. The 60 Hz and 50 Hz feeds also
		 * match half of their frequency.
		 * 
		 * @param frequency	The frame rate value.
		 * @return	the enum value for a frame rate, or null if none matches.
		 */
		public static FeedFrameRate getEnumForFrameRate(float frequency) {
			// Exact float equality against the stored constant. 29.97 matches because 59.94f /
			// 2.0f is an exact float halving, but a value computed another way, such as 30000 /
			// 1001, may not match. 25 maps to the 50 Hz feed. 12 is not matched, and any other
			// value returns null.
			if (frequency == FeedFrameRate._60Hz_FEED.getFrequency() ||
				frequency == FeedFrameRate._60Hz_FEED.getFrequency() / 2.0f) {
				return FeedFrameRate._60Hz_FEED;
			}
			if (frequency == FeedFrameRate._50Hz_FEED.getFrequency() ||
				frequency == FeedFrameRate._50Hz_FEED.getFrequency() / 2.0f) {
				return FeedFrameRate._50Hz_FEED;
			}
			if (frequency == FeedFrameRate._24Hz_FEED.getFrequency()) {
				return FeedFrameRate._24Hz_FEED;
			}
			return null;
		}
	}

	/**
	 * Binary groups sit in the upper nibble of each byte, so a group value is shifted left by 4
	 * and masked with 0xF0.
	 */
	private static final int BINARY_GROUP_BITS_SHIFT = 4;
	private static final int BINARY_GROUP_BITS_MASK = 0xF0;
	
	/**
	 * This is the lowest binary group index in the SMPTE time code.
	 */
	public static final int BINARY_GROUP_LOWER_INDEX = 1;
	
	/**
	 * This is the uppermost binary group index in the SMPTE time code.
	 */
	public static final int BINARY_GROUP_UPPER_INDEX = 8;
	
	/**
	 * The Binary Group holding the four low bits of the Time Zone code.
	 */
	public static final int TIMEZONE_LSB_BINARY_GROUP_INDEX = 7;
	
	/**
	 * The Binary Group holding the two high bits of the Time Zone code.
	 */
	public static final int TIMEZONE_MSB_BINARY_GROUP_INDEX = 8;
	
	/**
	 * The bit positions of the Binary Group Flag Bit BGF[0] for each feed frame rate.
	 * The enum index of the feed rate (FeedFrameRate.ordinal()) must be used to access one
	 * value of this table.
	 */
	public static final int[] BGF0_BIT_POSITION = new int[3];
	
	/**
	 * One-bit masks derived from BGF0_BIT_POSITION in the static block. They are indexed by
	 * FeedFrameRate.ordinal().
	 */
	public static final long[] BGF0_BIT_MASK = new long[3];
	
	/**
	 * The bit positions of the Binary Group Flag Bit BGF[1] for each feed frame rate.
	 * The enum index of the feed rate (FeedFrameRate.ordinal()) must be used to access one
	 * value of this table.
	 */
	public static final int[] BGF1_BIT_POSITION = new int[3];
	
	/**
	 * One-bit masks derived from BGF1_BIT_POSITION, indexed by FeedFrameRate.ordinal().
	 */
	public static final long[] BGF1_BIT_MASK = new long[3];
	
	/**
	 * The bit positions of the Binary Group Flag Bit BGF[2] for each feed frame rate.
	 * The enum index of the feed rate (FeedFrameRate.ordinal()) must be used to access one
	 * value of this table.
	 */
	public static final int[] BGF2_BIT_POSITION = new int[3];
	
	/**
	 * One-bit masks derived from BGF2_BIT_POSITION, indexed by FeedFrameRate.ordinal().
	 */
	public static final long[] BGF2_BIT_MASK = new long[3];
	
	/**
	 * Mask of the most significant bit to detect if the date is a Modified Julian Date.
	 */
	public static final long MJD_FLAG_BG_BIT_MASK = 1l << 63;
	
	static {
		/*
		 * Initialize the BGF bit positions for 60 Hz, 50Hz and 24 Hz frame rates
		 */
		BGF0_BIT_POSITION[FeedFrameRate._60Hz_FEED.ordinal()] = 43;
		// At 50 Hz, BGF0 and BGF2 occupy bits 27 and 43 instead of 43 and 59. Each feed therefore
		// needs its own row, and the table cannot be shared across rates.
		BGF0_BIT_POSITION[FeedFrameRate._50Hz_FEED.ordinal()] = 27;
		BGF0_BIT_POSITION[FeedFrameRate._24Hz_FEED.ordinal()] = 43;
		
		BGF1_BIT_POSITION[FeedFrameRate._60Hz_FEED.ordinal()] = 58;
		BGF1_BIT_POSITION[FeedFrameRate._50Hz_FEED.ordinal()] = 58;
		BGF1_BIT_POSITION[FeedFrameRate._24Hz_FEED.ordinal()] = 58;
		
		BGF2_BIT_POSITION[FeedFrameRate._60Hz_FEED.ordinal()] = 59;
		BGF2_BIT_POSITION[FeedFrameRate._50Hz_FEED.ordinal()] = 43;
		BGF2_BIT_POSITION[FeedFrameRate._24Hz_FEED.ordinal()] = 59;
		
		// Masks are built after the positions so both tables agree. The shift uses a long literal
		// because positions up to 59 would overflow an int shift.
		for (FeedFrameRate feedRate : FeedFrameRate.values()) {
			BGF0_BIT_MASK[feedRate.ordinal()] = 1l << BGF0_BIT_POSITION[feedRate.ordinal()];
			BGF1_BIT_MASK[feedRate.ordinal()] = 1l << BGF1_BIT_POSITION[feedRate.ordinal()];
			BGF2_BIT_MASK[feedRate.ordinal()] = 1l << BGF2_BIT_POSITION[feedRate.ordinal()];
		}
	}
	
	/*
	 * Binary group flag modes, packed as bit 0 = BGF0, bit 1 = BGF1, bit 2 = BGF2.
	 */
	public static final byte CHAR_SET_NOT_SPEC_AND_UNSPEC_CLOCK_TIME = 0;
	
	/**
	 * Flag mode value 1, with only BGF0 set. The constants below are not in numeric order; each
	 * value is the packed BGF0..BGF2 bits returned by getBinaryGroupFlagBits.
	 */
	public static final byte EIGHT_BIT_CHAR_SET_AND_UNSPEC_CLOCK_TIME = 1;
	
	/**
	 * Value 4, with only BGF2 set. isDateTimeZoneUnspecClock and isSmpteDateTimeZone test against
	 * it.
	 */
	public static final byte DATE_TIME_ZONE_AND_UNSPEC_CLOCK_TIME = 4;
	
	public static final byte PAGE_MULTIPLEX_AND_UNSPEC_CLOCK_TIME = 5;

	public static final byte CLOCK_TIME_SPEC_AND_UNSPEC_CHAR_SET = 2;

	public static final byte UNASSIGNED_BG_USAGE_AND_UNSPEC_CLOCK_TIME = 3;

	/**
	 * Value 6, with BGF1 and BGF2 set. isDateTimeZoneAndClock and isSmpteDateTimeZone test against
	 * it.
	 */
	public static final byte DATE_TIME_ZONE_AND_CLOCK_TIME = 6;
	
	public static final byte CLOCK_TIME_AND_PAGE_MULTIPLEX = 7;
	
	private SmpteTimeUtil() {
	}

	/**
	 * Returns true if the binary form of the time code represents a
	 * Modified Julian Date, false otherwise.
	 * The most significant bit of the Binary Form of the Time Code
	 * indicates if the date is a Modified Julian Date (MJD). 
	 * 
	 * @param longValue	The time code
	 * @return	true if the binary form of the time code represents a  Modified Julian
	 * Date, false otherwise.
	 */
	public static final boolean isModifiedJulianDate(long longValue) {
		// Bit 63 is the sign bit, so any negative time code reports true here.
		if ((longValue & SmpteTimeUtil.MJD_FLAG_BG_BIT_MASK) != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the Binary Group Flags for a given time code and frame rate.
	 * @param longValue	The time code.
	 * @param frameRate	The frame rate.
	 * @return	the Binary Group Flags for a given time code and frame rate.
	 */
	public static final boolean[] getBinaryGroupFlags(long longValue, FeedFrameRate frameRate) {
		boolean[] flags = new boolean[]{false, false, false};
		// frameRate must not be null; ordinal() selects the per-rate positions.
		int frameRateIndex = frameRate.ordinal();
		// BGF0
		flags[0] = ((longValue & SmpteTimeUtil.BGF0_BIT_MASK[frameRateIndex]) != 0) ? true : false;
		// BGF1
		flags[1] = ((longValue & SmpteTimeUtil.BGF1_BIT_MASK[frameRateIndex]) != 0) ? true : false;
		// BGF2
		flags[2] = ((longValue & SmpteTimeUtil.BGF2_BIT_MASK[frameRateIndex]) != 0) ? true : false;
		return flags;
	}
	
	/**
	 * Returns the Binary Group Flags for a given time code and frame rate
	 * packed into a byte. Mapping is as follows:
	 * <ul>
	 * <li>BGF0 -> bit 0</li>
	 * <li>BGF1 -> bit 1</li>
	 * <li>BGF2 -> bit 2</li>
	 * </ul>
	 * @param longValue	The time code.
	 * @param frameRate	The frame rate.
	 * @return	the Binary Group Flags for a given time code and frame rate.
	 */
	public static final byte getBinaryGroupFlagBits(long longValue, FeedFrameRate frameRate) {
		byte flags = 0;
		int frameRateIndex = frameRate.ordinal();
		// Each flag is shifted down to bit 0 and masked with 1, so the sum never exceeds 7.
		// Example: BGF1 and BGF2 set gives 0 + 2 + 4 = 6, which is DATE_TIME_ZONE_AND_CLOCK_TIME.
		flags += (longValue >> SmpteTimeUtil.BGF0_BIT_POSITION[frameRateIndex] & 1) + 
			 ((longValue >> SmpteTimeUtil.BGF1_BIT_POSITION[frameRateIndex] & 1) << 1) +
			 ((longValue >> SmpteTimeUtil.BGF2_BIT_POSITION[frameRateIndex] & 1) << 2);
		return flags;
	}
	
	/**
	 * Encodes the three Binary Group Flag Bits BGF[0-2] of a SMPTE TIME CODE.
	 * 
	 * @param longValue	The time code.
	 * @param frameRate	The feed frame rate.
	 * @param bitValues	The 3 LSB bits hold the bit values: bit0=BGF0, bit1=BGF1, bit2=BGF2
	 * @return	the updated encoded bit values for BGF[0-2]
	 */
	public static final long encodeBinaryGroupFlagBits(long longValue, FeedFrameRate frameRate, byte bitValues) {
		// Only the three BGF bits for this rate are rewritten. Every other bit of longValue is
		// preserved, and bits of bitValues above bit 2 are ignored.
		long satzValue;
		int frameRateIndex = frameRate.ordinal();
		// Remove all the bits to be set
		satzValue = longValue & (~(SmpteTimeUtil.BGF0_BIT_MASK[frameRateIndex] |
									 SmpteTimeUtil.BGF1_BIT_MASK[frameRateIndex] |
									 SmpteTimeUtil.BGF2_BIT_MASK[frameRateIndex]));
		// get the BGFs of the encoding format in the LSBs of this byte
		if ((bitValues & 0x01) != 0) {
			satzValue |= SmpteTimeUtil.BGF0_BIT_MASK[frameRateIndex];
		}
		if ((bitValues & 0x02) != 0) {
			satzValue |= SmpteTimeUtil.BGF1_BIT_MASK[frameRateIndex];
		}
		if ((bitValues & 0x04) != 0) {
			satzValue |= SmpteTimeUtil.BGF2_BIT_MASK[frameRateIndex];
		}
		return satzValue;
	}
	
	/**
	 * Returns true if the binary group flags BGF0, BGF1 and BGF2 are set
	 * to encode a time code in the binary group flag mode
	 * 'DATE TIME ZONE and unspecified clock TIME'.
	 * 
	 * @param longValue	The time code.
	 * @param frameRate	The feed frame rate.
	 * @return	true if mode is 'DATE TIME ZONE and unspecified clock TIME', false otherwise.
	 */
	public static final boolean isDateTimeZoneUnspecClock(long longValue, FeedFrameRate frameRate) {
		byte flagBits = getBinaryGroupFlagBits(longValue, frameRate); 
		if (flagBits == DATE_TIME_ZONE_AND_UNSPEC_CLOCK_TIME) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true if the binary group flags BGF0, BGF1 and BGF2 are set
	 * to encode a time code in the binary group flag mode
	 * 'DATE TIME ZONE and clock TIME' mode.
	 * 
	 * @param longValue	The time code.
	 * @param frameRate	The feed frame rate.
	 * @return	true if mode is 'DATE TIME ZONE and clock TIME', false otherwise.
	 */
	public static final boolean isDateTimeZoneAndClock(long longValue, FeedFrameRate frameRate) {
		byte flagBits = getBinaryGroupFlagBits(longValue, frameRate); 
		if (flagBits == DATE_TIME_ZONE_AND_CLOCK_TIME) {
			return true;
		}
		return false;
	}

	/**
	 * True for either date/time-zone mode, meaning packed flags 4 or 6, whatever the clock-time
	 * bit is.
	 */
	public static final boolean isSmpteDateTimeZone(long longValue, FeedFrameRate frameRate) {
		byte flagBits = getBinaryGroupFlagBits(longValue, frameRate); 
		if (flagBits == DATE_TIME_ZONE_AND_UNSPEC_CLOCK_TIME ||
			flagBits == DATE_TIME_ZONE_AND_CLOCK_TIME) {
			return true;
		}
		return false;
	}
	
	/**
	 * Set the time code in the binary group flag mode
	 * 'DATE TIME ZONE and unspecified clock TIME' mode.
	 * 
	 * @param longValue	The time code.
	 * @param frameRate	The feed frame rate.
	 * @return	the updated time code.
	 */
	public static final long encodeDateTimeZoneAndUnspecClock(long longValue, FeedFrameRate frameRate) {
		return encodeBinaryGroupFlagBits(longValue, frameRate, DATE_TIME_ZONE_AND_UNSPEC_CLOCK_TIME);
	}

	/**
	 * Set the time code in the binary group flag mode
	 * 'DATE TIME ZONE and clock TIME' mode.
	 * 
	 * @param longValue	The time code.
	 * @param frameRate	The feed frame rate.
	 * @return	the updated time code.
	 */
	public static final long encodeDateTimeZoneAndClock(long longValue, FeedFrameRate frameRate) {
		return encodeBinaryGroupFlagBits(longValue, frameRate, DATE_TIME_ZONE_AND_CLOCK_TIME);
	}

	/**
	 * Returns a byte array in which the first element represents 
	 * the tens digit of the number 'value' and the second element 
	 * represents the units digit of the number 'value'.
	 * 
	 * @param value	The number for which the tens digits must be extracted.
	 * @return	a byte array in which the first element represents 
	 * the tens digit of the number 'value' and the second element 
	 * represents the units digit of the number 'value'.
	 */
	public static byte[] getTensDigitsArray(int value) {
		// Meant for values 0 to 99; larger values give a tens digit above 9. Example: 47 gives {4,
		// 7}.
		byte tensDigit = (byte) (value / 10);
		byte unitsDigit = (byte) (value % 10);
		return new byte[]{tensDigit, unitsDigit};
	}
	
	/**
	 * Returns a space separated string representation of the bytes
	 * of the passed in 64-bit Time Code.
	 * The byte array from the 8 bytes in the Time Code will contain
	 * at each byte index the binary representation of the byte at 
	 * the appropriate index in the array.
	 * 
	 * @param longValue	A 64-bit Time Code.
	 * @return	return the corresponding byte group string.
	 */
	public static final String toByteGroupString(long longValue) {
		StringBuffer buffer = new StringBuffer();
		ByteBuffer bb = ByteBuffer.allocate(8);
		// ByteBuffer defaults to big-endian, so byte 0 of the string is the most significant byte
		// and binary group 8 comes first.
		bb.putLong(0, longValue);
		String binaryByteString;
		for (int i = 0; i < 8; i++) {
			binaryByteString = Integer.toBinaryString(bb.get(i) & 0xFF);
			// Integer.toBinaryString drops leading zeros, so each byte is left-padded to 8
			// characters. Example: 5 becomes "00000101".
			int nrOfMissingZero = Byte.SIZE - binaryByteString.length();
			for (int j = 0; j < nrOfMissingZero ; j++) {
				buffer.append('0');
			}
			buffer.append(binaryByteString);
			buffer.append(" ");
		}
		// trim removes only the separator appended after the last byte.
		return buffer.toString().trim();
	}
	
	/**
	 * Return the binary group encoded in the 4 most significant bits
	 * of that byte number. 
	 * 
	 * @param longValue	The time code to be decoded
	 * @param groupIndex	The index of the requested binary group number
	 * (starting from the less significant byte as index 1.
	 * @return	the binary group encoded in the 4 most significant bits
	 * of that byte number. 
	 */
	public static final byte getBinaryGroup(long longValue, int groupIndex) {
		// The assert runs only when assertions are enabled. Without them, an out-of-range index
		// silently reads the wrong byte or, through the shift, wraps.
		assert groupIndex >= SmpteTimeUtil.BINARY_GROUP_LOWER_INDEX && groupIndex <= SmpteTimeUtil.BINARY_GROUP_UPPER_INDEX :
			"getBinaryGroup - The index value must be between 1 and 8";
		int shift = (groupIndex - 1) * Byte.SIZE;
		// The shift is arithmetic, but the 0xF0 mask discards any sign-extended bits, so the
		// result is always 0 to 15. Example: index 3 reads bits 20 to 23.
		long bgByte = longValue >> shift & BINARY_GROUP_BITS_MASK;
		return (byte) (bgByte >> BINARY_GROUP_BITS_SHIFT);
	}
	
	/**
	 * Set the binary group in the 4 most significant bits of that byte number.
	 * 
	 * @param longValue	The time code to be decoded
	 * @param groupIndex	The index of the requested binary group number
	 * (starting from the less significant byte as index 1.
	 * @param value	The Binary Group number (from 0000 to 1111)
	 * @return	an updated time code with the binary group of that byte number modified.
	 */
	public static final long setBinaryGroup(long longValue, int groupIndex, byte value) {
		assert groupIndex >= SmpteTimeUtil.BINARY_GROUP_LOWER_INDEX && groupIndex <= SmpteTimeUtil.BINARY_GROUP_UPPER_INDEX :
			"getBinaryGroup - The index value must be between 1 and 8";
		int shift = (groupIndex - 1) * Byte.SIZE;
		// The cast to long comes before the shift so that index 5 and above (shift of 32 or more)
		// reaches the upper half of the long.
		long toBeDeleted = (long)BINARY_GROUP_BITS_MASK << shift;
		// Clear the current Binary Group value
		long satzValue = longValue & ~toBeDeleted;
		// Set the new binary group value
		satzValue |= 
			 (long) (value << BINARY_GROUP_BITS_SHIFT & BINARY_GROUP_BITS_MASK) << shift; 
		return satzValue;
	}
	
	/**
	 * Get the TIME ZONE CODE of the time code: its four low bits are held
	 * in Binary Group #7 and its two high bits in Binary Group #8.
	 * 
	 * @param longValue	The valid time code. 
	 * @return	the TIME ZONE CODE.
	 */
	public static final int getTimezoneCode(long longValue) {
		byte lsb = getBinaryGroup(longValue, TIMEZONE_LSB_BINARY_GROUP_INDEX);
		byte msb = getBinaryGroup(longValue, TIMEZONE_MSB_BINARY_GROUP_INDEX);
		// Six-bit code, 0 to 63. Example: group 7 = 0xA and group 8 = 0x1 gives 0x1A = 26.
		return (lsb & 0xF) | ((msb & 0x3) << 4);
	}
	
	/**
	 * Set the TIME ZONE CODE in the time code: its four low bits go into
	 * Binary Group #7 and its two high bits into Binary Group #8.
	 * 
	 * @param longValue	The valid time code. 
	 * @param timeZoneCode the TIME ZONE CODE
	 * @return	the updated time code.
	 */
	public static final long encodeTimeZoneCode(long longValue, int timeZoneCode) {
		// Bits of timeZoneCode above bit 5 are dropped. Group 8 keeps only two code bits, and its
		// upper two bits are cleared here.
		long satzValue = setBinaryGroup(longValue, TIMEZONE_LSB_BINARY_GROUP_INDEX, (byte) (timeZoneCode & 0xF));
		satzValue = setBinaryGroup(satzValue, TIMEZONE_MSB_BINARY_GROUP_INDEX, (byte) ((timeZoneCode >> 4) & 0x3));
		return satzValue;
	}
}

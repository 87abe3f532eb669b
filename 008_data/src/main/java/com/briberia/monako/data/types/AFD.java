/*
 * Maps Active Format Description codes to enum constants and back, and also models WSS codes as
 * constants of the same enum. Each non-WSS entry holds a 4-bit code and a flag for a 4:3 or 16:9
 * coded frame. encodeAFDInformationByte packs both into one byte, and that byte keys a lazily
 * built map shared by both getEnumFromAFDCode overloads and validAFDValues. WSS entries, made by
 * the second constructor, live in a separate map keyed by raw code. Every entry also carries a
 * display description and a format index that several entries share, such as 1 for each reserved
 * code.
 */
package com.briberia.monako.data.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public enum AFD {

	/**
	 * The first sixteen entries cover codes 0 to 15 for a 4:3 coded frame, and the next sixteen
	 * repeat those codes for a 16:9 frame, so only code and frame flag together identify an entry.
	 */
	AFD_UNDEFINED(					(byte) 0, true,	"Undefined", 0),
	AFD_RESERVED(					(byte) 1, true,	"Reserved", 1),

	AFD_LETTERBOX_16_9_TOP_IN_4_3_FRAME(		(byte) 2, true, "4:3_2", 2),
	AFD_LETTERBOX_14_9_TOP_IN_4_3_FRAME(		(byte) 3, true, "4:3_3", 3),
	AFD_LETTERBOX_GREATER_THAN_16_9_CENTER_IN_4_3_FRAME(
														(byte) 4, true, "4:3_4", 4),

	AFD_RESERVED_2(	(byte) 5, true,	"Reserved", 1),
	AFD_RESERVED_3(	(byte) 6, true,	"Reserved", 1),
	AFD_RESERVED_4(	(byte) 7, true,	"Reserved", 1),

	AFD_FULL_FRAME_4_3_IN_4_3_FRAME(			(byte) 8, true,	"4:3_8", 5),

	AFD_FULL_FRAME_4_3_IN_4_3_FRAME_2(			(byte) 9, true,	"4:3_9", 6),

	AFD_LETTERBOX_16_9_CENTER_IN_4_3_FRAME(		(byte) 10, true,"4:3_10", 7),
	AFD_LETTERBOX_14_9_CENTER_IN_4_3_FRAME(		(byte) 11, true,"4:3_11", 8),
	AFD_RESERVED_5(									(byte) 12, true,"Reserved", 1),

	AFD_FULL_FRAME_4_3_SP_14_9_IN_4_3_FRAME(	(byte) 13, true,"4:3_13", 9),
	AFD_LETTERBOX_16_9_SP_14_9_IN_4_3_FRAME(	(byte) 14, true,"4:3_14", 10),
	AFD_LETTERBOX_16_9_SP_4_3_IN_4_3_FRAME(		(byte) 15, true,"4:3_15", 11),

	AFD_UNDEFINED_2(				(byte) 0, false,"Undefined", 0),
	AFD_RESERVED_6(					(byte) 1, false,"Reserved", 1),

	AFD_FULL_FRAME_16_9_IN_16_9_FRAME(					(byte) 2, false,"16:9_2", 12),
	AFD_PILLARBOX_14_9_CENTER_IN_16_9_FRAME(			(byte) 3, false,"16:9_3", 13),
	AFD_LETTERBOX_GREATER_THAN_16_9_CENTER_IN_16_9_FRAME(
														(byte) 4, false,"16:9_4", 14),

	AFD_RESERVED_7(					(byte) 5, false,"Reserved", 1),
	AFD_RESERVED_8(					(byte) 6, false,"Reserved", 1),
	AFD_RESERVED_9(					(byte) 7, false,"Reserved", 1),

	AFD_FULL_FRAME_16_9_IN_16_9_FRAME_2(				(byte) 8, false,"16:9_8", 15),

	AFD_PILLARBOX_4_3_CENTER_IN_16_9_FRAME(				(byte) 9, false,"16:9_9", 16),
	AFD_FULL_FRAME_16_9_IN_16_9_FRAME_3(				(byte) 10, false,"16:9_10", 17),
	AFD_PILLARBOX_14_9_CENTER_IN_16_9_FRAME_2(			(byte) 11, false,"16:9_11", 18),
	AFD_RESERVED_10(									(byte) 12, false,"Reserved", 1),

	AFD_PILLARBOX_4_3_SP_14_9_IN_16_9_FRAME(			(byte) 13, false,"16:9_13", 19),
	AFD_FULL_FRAME_16_9_SP_14_9_IN_16_9_FRAME(			(byte) 14, false,"16:9_14", 20),
	AFD_FULL_FRAME_16_9_SP_4_3_IN_16_9_FRAME(			(byte) 15, false,"16:9_15", 21),

	// we need to extend beyond 4 bits since this will represent the default / none.
	AFD_NONE(						(byte) -1, false,"None", 22),
	/**
	 * Encoded, AFD_NONE becomes (-1 << 1) | 1 = -1 and AFD_KEEP_LAST becomes (-2 << 1) | 1 = -3,
	 * so neither collides with the encoded bytes 0 to 31 of the coded entries.
	 */
	AFD_KEEP_LAST(					(byte) -2, false,"Keep Last", 22),

	// Emulation of WSS
	WSS_PARITY_ERROR(					(byte) 0x0, "Parity Error", 22, true),  // only in WSS
	/**
	 * WSS raw codes are distinct from one another but overlap the AFD codes, which is why they are
	 * looked up in their own map.
	 */
	WSS_FULL_FORMAT_4_3(				(byte) 8, "4:3_8", 5, true),
	WSS_LETTERBOX_14_9_CENTRE(			(byte) 0x1, "4:3_11", 8, true),
	WSS_LETTERBOX_14_9_TOP(				(byte) 0x2, "4:3_3", 3, true),
	WSS_LETTERBOX_16_9_CENTRE(			(byte) 0xB, "4:3_10", 7, true),
	WSS_LETTERBOX_16_9_TOP(				(byte) 0x4, "4:3_2", 2, true),
	WSS_LETTERBOX_GREATER_THAN_16_9_CENTRE(
								(byte) 0xD, "4:3_4", 4, true),
	WSS_FULL_FORMAT_14_9_CENTRE(		(byte) 0xE, "4:3_13", 9, true),
	WSS_FULL_FORMAT_16_9_ANAMORPHIC(	(byte) 0x7, "16:9_8", 15, false),
	;

        private String friendlyDescription;
		private byte rawValue;
	private boolean codedFrameAspectratio_4_3 = true;
	private int formatIndex = 0;
	private final boolean isWSS;

	private AFD(byte rawValue, boolean codedFrameAspectratio, String friendlyDescription, int formatIndex) {
		this.rawValue = rawValue;
		this.codedFrameAspectratio_4_3 = codedFrameAspectratio;
		this.friendlyDescription = friendlyDescription;
		this.formatIndex = formatIndex;
		this.isWSS = false;
	}

	/**
	 * The parameter order sets this overload apart from the first; the trailing boolean is the 4:3
	 * coded-frame flag, false only for the anamorphic 16:9 entry.
	 */
	private AFD(byte rawValue, String friendlyDescription, int formatIndex, boolean codedFrameAspectratio) {
		this.isWSS = true;
		this.rawValue = rawValue;
		this.codedFrameAspectratio_4_3 = codedFrameAspectratio;
		this.friendlyDescription = friendlyDescription;
		this.formatIndex = formatIndex;
	}

	public String getDescription() {
		return friendlyDescription;
	}

	public boolean isWSS() {
		return isWSS;
	}

	public byte getRawCode() {
		return rawValue;
	}

	/**
	 * This function returns the Raw AFDCode with the correct ARCode (bit0) appended
	 * I.e. AFD_UNDEFINED = 0x0
	 *      AFD_UNDEFINED_2 = 0x1
	 */
	public byte getAFDInformationByte() {
		// For example, AFD_PILLARBOX_4_3_CENTER_IN_16_9_FRAME has code 9 on a 16:9 frame, giving
		// (9 << 1) | 1 = 19.
		if (!isWSS())
			return encodeAFDInformationByte(getRawCode(), codedFrameAspectRatioIs4_3());

		return -1; // "-1" denotes error.
	}

	public boolean codedFrameAspectRatioIs4_3() {
		return codedFrameAspectratio_4_3;
	}

	public int getFormatIndex() {
		return formatIndex;
	}

	// Shifts the AFD code left by one bit; bit 0 is set for a 16:9 coded frame.
	private static byte encodeAFDInformationByte(byte rawAFDCode, boolean codedFrameAspectRatio_4_3) {
		rawAFDCode = (byte) (rawAFDCode << 1);
		if (!codedFrameAspectRatio_4_3) {
			rawAFDCode = (byte) (rawAFDCode | 0x01);
		}
		return rawAFDCode;
	}

	/* Using the HashMap to reverse lookup what AFD corresponds to the code.
	 */
	private static Map<Byte, AFD> validAFDValues = null;

	/**
	 * Encoded keys are all distinct, even for 4:3 and odd for 16:9, so no entry overwrites
	 * another.
	 */
	private static void fillEnumMap() {
		validAFDValues = new HashMap<Byte, AFD>();

		for (AFD key : AFD.values()) {
			if (!key.isWSS())
				validAFDValues.put(encodeAFDInformationByte(key.getRawCode(), key.codedFrameAspectRatioIs4_3()), key);
		}
	}

	/**
	 * Expects the already encoded byte and returns null when nothing matches; for example, 20
	 * yields AFD_LETTERBOX_16_9_CENTER_IN_4_3_FRAME.
	 */
	public static AFD getEnumFromAFDCode(byte code) {

		if (validAFDValues == null)
			fillEnumMap();

		return validAFDValues.get(code);
	}

	/**
	 * Encodes the same way the map keys were built, so raw 3 with false becomes byte 7 and finds
	 * AFD_PILLARBOX_14_9_CENTER_IN_16_9_FRAME; returns null if there is no match.
	 */
	public static AFD getEnumFromAFDCode(byte rawAFDCode, boolean codedFrameAspectRatio_4_3) {
		if (validAFDValues == null)
			fillEnumMap();

		return validAFDValues.get(encodeAFDInformationByte(rawAFDCode, codedFrameAspectRatio_4_3));
	}

	// WSS codes without a matching entry are represented as WSS_PARITY_ERROR.
	private static Map<Byte, AFD> validWSSValues = null;

	public static AFD getEnumFromWSSCode(byte code) {
		if (validWSSValues == null)
			fillWSSEnumMap();

		AFD val = validWSSValues.get(code);

		// Code 0x0 is itself listed as WSS_PARITY_ERROR, so callers cannot tell it apart from an
		// unlisted code such as 0x3.
		return val == null ? WSS_PARITY_ERROR : val;
	}

	private static void fillWSSEnumMap() {
		validWSSValues = new HashMap<Byte, AFD>();

		for (AFD key : AFD.values()) {
			if (key.isWSS())
				validWSSValues.put(key.getRawCode(), key);
		}
	}

	/**
	 * Builds a new array on each call; WSS entries never appear because they are not in the AFD
	 * map.
	 */
	public static AFD[] validAFDValues() {

		if (validAFDValues == null)
			fillEnumMap();

		List<AFD> afd = new ArrayList<AFD>();

		// These are added up front so they lead the array; the filter below would drop them
		// anyway, since their descriptions start with a letter.
		afd.add(AFD_NONE);
		afd.add(AFD_KEEP_LAST);

		for (AFD a : validAFDValues.values()) {

			// Keeps entries whose description starts with a digit, so "4:3_10" passes while
			// "Undefined" and "Reserved" do not; their order follows HashMap iteration and is not
			// fixed.
			if (StringUtils.isNumeric(StringUtils.left(a.getDescription(), 1))) {
				afd.add(a);
			}
		}

		return afd.toArray(new AFD[afd.size()]);
	}
}

/*
 * Closed set of physical data categories as a commons-lang ValuedEnum, each constant pairing a
 * name with an integer value; constants are found by name or by value, or listed in declaration
 * order.
 */
package com.briberia.medit.plugins.common;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.enums.ValuedEnum;

public final class PhysicalTypes extends ValuedEnum
{
	/**
	 * Values step by 1000 from video's 1000 to streaming data's 14000, with unknown at 100; each
	 * must be unique, since getEnum(int) returns the first constant with a given value.
	 */
	private static final int UNKNOWN_VALUE = 100;
	private static final int VIDEO_VALUE = 1000;
	private static final int AUDIO_VALUE = 2000;
	private static final int ALARM_VALUE = 3000;
	private static final int TEXT_VALUE = 4000;
	private static final int TIMECODE_VALUE = 5000;
	private static final int CALIBRATION_VALUE = 6000;
	private static final int MEASUREMENT_VALUE = 7000;

	private static final int PORT_VALUE = 8000;
	private static final int SLOT_VALUE = 9000;
	private static final int HEAD_VALUE = 10000;
	private static final int VIRTUAL_ALARM_VALUE = 11000;
	private static final int GLOBAL_ALARM_VALUE = 12000;
	private static final int LABEL_VALUE = 13000;
	private static final int STREAMING_DATA_VALUE = 14000;

	/**
	 * The names are the case-sensitive keys for getEnum(String); several equal Flavors name
	 * constants, e.g. "video" and "HeadData", so such a flavor name resolves directly to its
	 * constant here.
	 */
	public static final PhysicalTypes UNKNOWN_ENUM = new PhysicalTypes("unknown", UNKNOWN_VALUE);
	public static final PhysicalTypes VIDEO_ENUM = new PhysicalTypes("video", VIDEO_VALUE);
	public static final PhysicalTypes AUDIO_ENUM = new PhysicalTypes("audio", AUDIO_VALUE);
	public static final PhysicalTypes ALARM_ENUM = new PhysicalTypes("alarm", ALARM_VALUE);
	public static final PhysicalTypes TEXT_ENUM = new PhysicalTypes("text", TEXT_VALUE);
	public static final PhysicalTypes TIMECODE_ENUM = new PhysicalTypes("timecode", TIMECODE_VALUE);
	public static final PhysicalTypes CALIBRATION_ENUM = new PhysicalTypes("calibration", CALIBRATION_VALUE);
	public static final PhysicalTypes MEASUREMENT_ENUM = new PhysicalTypes("measurement", MEASUREMENT_VALUE);
	public static final PhysicalTypes PORT_ENUM = new PhysicalTypes("PortData", PORT_VALUE);
	public static final PhysicalTypes SLOT_ENUM = new PhysicalTypes("SlotData", SLOT_VALUE);
	public static final PhysicalTypes HEAD_ENUM = new PhysicalTypes("HeadData", HEAD_VALUE);
	public static final PhysicalTypes VIRTUAL_ALARM_ENUM = new PhysicalTypes("virtualAlarm", VIRTUAL_ALARM_VALUE);
	public static final PhysicalTypes GLOBAL_ALARM_ENUM = new PhysicalTypes("globalAlarm", GLOBAL_ALARM_VALUE);
	public static final PhysicalTypes LABEL_ENUM = new PhysicalTypes("label", LABEL_VALUE);
	public static final PhysicalTypes STREAMING_DATA_ENUM = new PhysicalTypes("StreamingData", STREAMING_DATA_VALUE);

	private PhysicalTypes(String name, int value)
	{
		super(name, value);
	}


    /**
     * Unknown names give null, not UNKNOWN_ENUM; e.g. getEnum("Video") returns null because the
     * match is case-sensitive.
     */
    public static PhysicalTypes getEnum(String name) {
        return (PhysicalTypes) getEnum(PhysicalTypes.class, name);
    }

	   /**
	    * The same holds for values: getEnum(1500) returns null, and only the exact values above
	    * resolve.
	    */
	   public static PhysicalTypes getEnum(int value)
	   {
	       return (PhysicalTypes)getEnum(PhysicalTypes.class, value);
	   }

	   public static Map getEnumMap()
	   {
	       return getEnumMap(PhysicalTypes.class);
	   }

	   /**
	    * The list follows declaration order, so UNKNOWN_ENUM comes first.
	    */
	   public static List getEnumList()
	   {
	       return getEnumList(PhysicalTypes.class);
	   }

	   public static Iterator iterator()
	   {
	       return iterator(PhysicalTypes.class);
	   }

}

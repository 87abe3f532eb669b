package com.briberia.icontrol.gsm.client;

import com.briberia.icontrol.gsm.common.Alarm;

import java.awt.Color;

/**
 * The colours of the alarm levels: normal green, minor yellow, major orange, critical red,
 * disabled dark grey; any other level (unknown, 40) light grey.
 */
public final class AlarmColor {

	private AlarmColor() {
	}

	/**
	 * Takes a byte, so -1 matches Disabled directly. 40 and every unlisted value fall to light
	 * grey.
	 */
	public static Color getColorForStatus(byte status) {
		switch (status) {
		case 10:
			return new Color(0x00, 0xC0, 0x00);
		case 20:
			return Color.YELLOW;
		case 25:
			return Color.ORANGE;
		case 30:
			return Color.RED;
		case -1:
			return Color.DARK_GRAY;
		default:
			return Color.LIGHT_GRAY;
		}
	}

	/** Name of an alarm level or of a contribution to a virtual alarm; the number itself if it is neither. */
	public static String getName(int status) {
		// Levels and contributions share one numbering. Alarm.NO_STATE is -3, and any value not
		// listed comes back as its digits.
		switch (status) {
		case 10:
			return "Normal";
		case 20:
			return "Minor";
		case 25:
			return "Major";
		case 30:
			return "Critical";
		case 40:
			return "Unknown";
		case -1:
			return "Disabled";
		case -2:
			return "Pass through";
		case Alarm.NO_STATE:
			return "No state";
		case -5:
			return "Invert";
		case -6:
			return "Faults only";
		default:
			return String.valueOf(status);
		}
	}
}

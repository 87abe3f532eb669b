package com.briberia.icontrol.widget.clock;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time zone of the machine showing the clock, whatever it is when asked: every question is
 * passed on to the default time zone of the moment.
 */
public class AutoDetectTimezone extends TimeZone {

	public static final String ID = "autodetect";

	public AutoDetectTimezone() {
		// ClockModel writes this ID and reads it back as its shared instance.
		setID(ID);
	}

	/** "Autodetect", whatever the style and locale; getDisplayName() comes here too. */
	public String getDisplayName(boolean daylight, int style, Locale locale) {
		return "Autodetect";
	}

	public int getOffset(int era, int year, int month, int day, int dayOfWeek, int milliseconds) {
		// The default is asked on every call, so a change of the machine's zone while running
		// applies at once.
		return TimeZone.getDefault().getOffset(era, year, month, day, dayOfWeek, milliseconds);
	}

	public int getOffset(long date) {
		return TimeZone.getDefault().getOffset(date);
	}

	public void setRawOffset(int offsetMillis) {
		// The offset cannot be fixed, because the raw offset always follows the default zone.
		throw new UnsupportedOperationException("the offset of " + ID + " follows the machine");
	}

	public int getRawOffset() {
		return TimeZone.getDefault().getRawOffset();
	}

	public boolean useDaylightTime() {
		return TimeZone.getDefault().useDaylightTime();
	}

	public boolean inDaylightTime(Date date) {
		return TimeZone.getDefault().inDaylightTime(date);
	}
}

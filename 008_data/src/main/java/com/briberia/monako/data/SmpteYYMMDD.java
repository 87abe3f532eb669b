package com.briberia.monako.data;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * YYMMDD date held in binary groups 1 to 6, as day, month and year, each split into units and
 * tens.
 */
public final class SmpteYYMMDD extends AbstractSmpteDate {

	private static final int DAY_UNITS_BINARY_GROUP = 1;
	private static final int DAY_UNITS_MASK = 0xF;
	private static final int DAY_TENS_BINARY_GROUP = 2; 
	private static final int DAY_TENS_MASK = 0x3;
	private static final int MONTH_UNITS_BINARY_GROUP = 3;
	private static final int MONTH_UNITS_MASK = 0xF;
	private static final int MONTH_TENS_BINARY_GROUP = 4;
	private static final int MONTH_TENS_MASK = 0x1;
	private static final int YEAR_UNITS_BINARY_GROUP = 5;
	private static final int YEAR_UNITS_MASK = 0xF;
	private static final int YEAR_TENS_BINARY_GROUP = 6;
	private static final int YEAR_TENS_MASK = 0xF;

	/**
	 * Century of the host clock when the class is loaded. A two-digit year is always placed in
	 * that century, so 99 stays in that century even if the date was written in the previous one.
	 */
	private static final int CURRENT_CENTURY;

	static {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		CURRENT_CENTURY = (year / 100) * 100;
	}

	/**
	 * Each instance owns this calendar. getCalendar returns it directly, so callers share and can
	 * mutate the same object.
	 */
	private final Calendar calendar = Calendar.getInstance();

	SmpteYYMMDD() {
		super();
	}

	SmpteYYMMDD(ByteBuffer bb) {
		super(bb);
	}

	public final boolean isYYMMDD() {
		return true;
	}
	
	public final boolean isModifiedJulianDate() {
		return false;
	}
	
	@Override
	public void setValue(long longValue) {
		super.setValue(longValue);

		// Synchronize the internal calendar
		calendar.set(Calendar.YEAR, getYear());
		// Calendar months are 0-based, while the encoded month is 1 to 12.
		calendar.set(Calendar.MONTH, getMonth() - 1);
		calendar.set(Calendar.DAY_OF_MONTH, getDay());
	}

	private int getYear() {
		// Year units and tens are stored as raw 4-bit nibbles and not range-checked. A nibble
		// above 9 yields an off-scale year, which the lenient Calendar rolls over.
		int yearUnits = SmpteTimeUtil.getBinaryGroup(getValue(), YEAR_UNITS_BINARY_GROUP) & YEAR_UNITS_MASK;
		int yearTens = SmpteTimeUtil.getBinaryGroup(getValue(), YEAR_TENS_BINARY_GROUP) & YEAR_TENS_MASK;
		return CURRENT_CENTURY + (yearTens * 10) + yearUnits;
	}

	private int getMonth() {
		int monthUnits = SmpteTimeUtil.getBinaryGroup(getValue(), MONTH_UNITS_BINARY_GROUP) & MONTH_UNITS_MASK;
		int monthTens = SmpteTimeUtil.getBinaryGroup(getValue(), MONTH_TENS_BINARY_GROUP) & MONTH_TENS_MASK;
		return (monthTens * 10) + monthUnits;
	}

	private int getDay() {
		int dayUnits = SmpteTimeUtil.getBinaryGroup(getValue(), DAY_UNITS_BINARY_GROUP) & DAY_UNITS_MASK;
		// The day tens digit uses only 2 bits (0 to 3) and the month tens digit only 1 bit. Any
		// extra bits in those groups are ignored.
		int dayTens = SmpteTimeUtil.getBinaryGroup(getValue(), DAY_TENS_BINARY_GROUP) & DAY_TENS_MASK;
		return (dayTens * 10) + dayUnits;
	}

	/**
	 * Encodes the years, months and days into the last Binary Groups (1 to 6) of 
	 * the passed in time code, and the time zone code of the calendar.
	 * 
	 * @param longValue	The time code to be updated
	 * @param frameRate The feed frame rate
	 * @param hasClockTime true for the 'DATE TIME ZONE and clock TIME' mode, false for
	 * the 'DATE TIME ZONE and unspecified clock TIME' mode
	 * @param calendar The calendar used to convert is date
	 * @return an updated encoded time code.
	 */
	public static long encodeSmpteYYMMDD(long longValue, final SmpteTimeUtil.FeedFrameRate frameRate, 
			final boolean hasClockTime, final Calendar calendar) {
		long satzValue;
		// The flag mode is written first; the date and time-zone groups below do not touch the BGF
		// bits at the positions used by any feed.
		if (hasClockTime) {
			satzValue = SmpteTimeUtil.encodeDateTimeZoneAndClock(longValue, frameRate);
		} else {
			satzValue = SmpteTimeUtil.encodeDateTimeZoneAndUnspecClock(longValue, frameRate);
		}

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// YYMMDD values
		if (year > 99) {
			year %= 100;
		}

		// Delete old values and apply the new ones
		satzValue = SmpteTimeUtil.setBinaryGroup(satzValue, YEAR_TENS_BINARY_GROUP, (byte) (year / 10));
		satzValue = SmpteTimeUtil.setBinaryGroup(satzValue, YEAR_UNITS_BINARY_GROUP, (byte) (year % 10));
		satzValue = SmpteTimeUtil.setBinaryGroup(satzValue, MONTH_TENS_BINARY_GROUP, (byte) (month / 10));
		satzValue = SmpteTimeUtil.setBinaryGroup(satzValue, MONTH_UNITS_BINARY_GROUP, (byte) (month % 10));
		satzValue = SmpteTimeUtil.setBinaryGroup(satzValue, DAY_TENS_BINARY_GROUP, (byte) (day / 10));
		satzValue = SmpteTimeUtil.setBinaryGroup(satzValue, DAY_UNITS_BINARY_GROUP, (byte) (day % 10));
		// The UTC offset in effect at the calendar's date is encoded, daylight saving included.
		satzValue = SmpteTimeUtil.encodeTimeZoneCode(satzValue, 
				AbstractSmpteDate.getTimeZoneCode(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));
		return satzValue;
	}
	
	@Override
	public Calendar getCalendar(int hour, int minute, int second, int fraction) {
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		// fraction is written as milliseconds, so callers must pass 0 to 999 or rely on Calendar
		// leniency to carry the rest.
		calendar.set(Calendar.MILLISECOND, fraction);
		return calendar;
	}

	@Override
	protected void setTimeZone(TimeZone timeZone) {
		calendar.setTimeZone(timeZone);
	}
}

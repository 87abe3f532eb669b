package com.briberia.monako.data;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A SMPTE date in Modified Julian Date form: six BCD digits in binary groups 1 (units) to 6,
 * counting days from 17 November 1858.
 */
public final class SmpteJulianDate extends AbstractSmpteDate {

	private static final int MJD_DIGITS = 6;
	private static final int DIGIT_MASK = 0xF;

	/**
	 * Each instance has its own calendar, which setValue and getCalendar both change in place. It
	 * uses the default time zone until setTimeZone is called.
	 */
	private final Calendar calendar = Calendar.getInstance();

	SmpteJulianDate() {
		super();
	}

	SmpteJulianDate(ByteBuffer bb) {
		super(bb);
	}

	public final boolean isYYMMDD() {
		return false;
	}

	public final boolean isModifiedJulianDate() {
		return true;
	}

	@Override
	public void setValue(long longValue) {
		super.setValue(longValue);

		int mjd = 0;
		// Group 6 is read first, so it becomes the most significant digit. Groups 6 to 1 holding
		// 0, 5, 9, 5, 8, 0 give 59580 days.
		for (int group = MJD_DIGITS; group >= 1; group--) {
			// Only the low four bits of each group are kept.
			mjd = mjd * 10 + (SmpteTimeUtil.getBinaryGroup(getValue(), group) & DIGIT_MASK);
		}
		// This sets only year, month and day; the time fields keep whatever getCalendar last put
		// there.
		calendar.set(1858, Calendar.NOVEMBER, 17);
		// add carries over into month and year, so any day count gives a valid date.
		calendar.add(Calendar.DAY_OF_MONTH, mjd);
	}

	@Override
	public Calendar getCalendar(int hour, int minute, int second, int fraction) {
		// Returns the shared calendar itself, so a later setValue or getCalendar call changes a
		// Calendar the caller still holds.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		// The fraction goes in as milliseconds.
		calendar.set(Calendar.MILLISECOND, fraction);
		return calendar;
	}

	@Override
	protected void setTimeZone(TimeZone timeZone) {
		calendar.setTimeZone(timeZone);
	}
}

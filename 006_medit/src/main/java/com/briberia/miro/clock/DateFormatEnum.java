package com.briberia.miro.clock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.commons.lang.enums.Enum;

/**
 * The date formats a clock can show. The name of each is its SimpleDateFormat pattern, except
 * NONE, for no date.
 */
public final class DateFormatEnum extends Enum {

	/**
	 * NONE's name is no pattern; format returns before it could reach SimpleDateFormat.
	 */
	public static final DateFormatEnum NONE = new DateFormatEnum("none", "No date");
	public static final DateFormatEnum ISO = new DateFormatEnum("yyyy-MM-dd", "YYYY-MM-DD");
	public static final DateFormatEnum DAY_MONTH_YEAR = new DateFormatEnum("dd/MM/yyyy", "DD/MM/YYYY");
	public static final DateFormatEnum MONTH_DAY_YEAR = new DateFormatEnum("MM/dd/yyyy", "MM/DD/YYYY");
	/**
	 * EEE and MMM give day and month names in the default locale, as no locale is given.
	 */
	public static final DateFormatEnum LONG = new DateFormatEnum("EEE d MMM yyyy", "Day D Mon YYYY");

	private final String shortDescription;

	private DateFormatEnum(String pattern, String shortDescription) {
		super(pattern);
		this.shortDescription = shortDescription;
	}

	public static Iterator iterator() {
		return iterator(DateFormatEnum.class);
	}

	public String getShortDescription() {
		return shortDescription;
	}

	/** The date in this format, in the given zone; the empty text for NONE. */
	public String format(Date date, TimeZone zone) {
		if (this == NONE) {
			return "";
		}
		// A new formatter per call, so calls from several threads share no SimpleDateFormat state.
		SimpleDateFormat f = new SimpleDateFormat(getName());
		f.setTimeZone(zone);
		return f.format(date);
	}
}

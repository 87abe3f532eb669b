/*
 * Holds a time of day as epoch milliseconds and exposes its hour, minute and second both as ints
 * and as two-digit character arrays. setValue stores the milliseconds and pushes them into one
 * Calendar, from which every hour, minute and second getter reads. setValue and setTimeZone raise
 * the change flag only when the new value differs from the current one. Day, month and year are
 * reported as 0 and as the initial "00" arrays.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.TimeData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Default implementation for <code>TimeData</code> objects.<br>
 *
 *
 */
public class TimeDataImpl extends AbstractProbingData implements TimeData {

    /** ascii code of '0' */
    public static final int ZERO_CHAR_BYTE = 48;

    /**
     * Normalized property names handed to the base class.
     */
    private static final String[] NORMALIZED_PROPS = {"hour", "minute", "second"};

    /**
     * Never written after initialization, so the date char-array getters always return "00".
     */
    private char[] year = {'0', '0'};
    private char[] month = {'0', '0'};
    private char[] day = {'0', '0'};

    /**
     * Reused buffers: each get*CharArray call overwrites and returns the same array, so a caller
     * that keeps a returned array sees it change on the next call and must copy it to hold a
     * value.
     */
    private final char[] hours = {'0', '0'};
    private final char[] minutes = {'0', '0'};
    private final char[] seconds = {'0', '0'};

    /**
     * Zero until setValue is called, and getValue and getMillisec both return it.
     */
    private long time = 0;

    private TimeZone timeZone = TimeZone.getDefault();

    /**
     * Created by Calendar.getInstance(), so it starts at the construction instant in the default
     * zone. Before any setValue the hour, minute, second and date getters report that instant
     * while getValue still returns 0.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * <code>TimeDataImpl</code> constructor.<br>
     *
     * @param uriNode Associated <code>URINode</code> mandatory.
     * @param id Node id.
     * @param name Human readable name for this field.
     * @param writer Writer
     * @param dataRegistry Data registry managing this data.
     */
    public TimeDataImpl(URINode uriNode, String id, String name, Writer writer,
            DataRegistry dataRegistry) {

        super(uriNode, DataClassEnum.TIME, id, name, NORMALIZED_PROPS, writer, dataRegistry,
                /*descriptionI*/ null);
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.TimeData#getHour()
     */
    public int getHour() {
        // HOUR_OF_DAY gives 0 to 23 in the calendar's own zone.
        return this.calendar.get(Calendar.HOUR_OF_DAY);
    }


    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.TimeData#getMinute()
     */
    public int getMinute() {
        return this.calendar.get(Calendar.MINUTE);
    }


    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.TimeData#getSecond()
     */
    public int getSecond() {
        return this.calendar.get(Calendar.SECOND);
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.TimeData#getHourCharArray()
     */
    public char[] getHourCharArray() {

        int hour = getHour();
        // Splits the value into tens and units: 17 gives dozen 1 and unit 7, which become '1' and
        // '7'. Values 0 to 59 always give exactly two digits.
        int dozen = hour / 10;
        int unit = hour - (dozen * 10);

        // Adding 48, the code of '0', turns a digit 0 to 9 into its character.
        this.hours[0] = (char) (dozen + ZERO_CHAR_BYTE);
        this.hours[1] = (char) (unit + ZERO_CHAR_BYTE);

        return this.hours;
    }


    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.TimeData#getMinuteCharArray()
     */
    public char[] getMinuteCharArray() {
        int minute = getMinute();
        int dozen = minute / 10;
        int unit = minute - (dozen * 10);

        this.minutes[0] = (char) (dozen + ZERO_CHAR_BYTE);
        this.minutes[1] = (char) (unit + ZERO_CHAR_BYTE);

        return this.minutes;
    }


    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.TimeData#getSecondCharArray()
     */
    public char[] getSecondCharArray() {
        int second = getSecond();
        int dozen = second / 10;
        int unit = second - (dozen * 10);

        this.seconds[0] = (char) (dozen + ZERO_CHAR_BYTE);
        this.seconds[1] = (char) (unit + ZERO_CHAR_BYTE);

        return this.seconds;
    }


    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.TimeData#getDate()
     */
    public Date getDate() {

        return this.calendar.getTime();
    }


    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.TimeData#getCalendar()
     */
    public Calendar getCalendar() {

        return null;
    }


    //--------------------------------------------------------------------
    // Date fields not implemented
    //--------------------------------------------------------------------

    public char[] getDayCharArray() {
        return this.day;
    }

    public int getDay() {

        return 0;
    }

    public char[] getMonthCharArray() {
        return this.month;
    }

    public int getMonth() {

        return 0;
    }

    public long getMillisec() {

        return this.time;
    }


    public long getValue() {

        return this.time;
    }

    public char[] getYearCharArray() {
        return this.year;
    }

    public int getYear() {

        return 0;
    }

    //--------------------------------------------------------------------
    // Implementation specific methods
    //--------------------------------------------------------------------


    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.TimeData#isPositive()
     */
    public boolean isPositive() {
        return true;
    }


    /**
     * return always false
     */
    public boolean isSmpteFormat() {
        return false;
    }


    public boolean isUTCDate() {

        return true;
    }


    public void setTimeZone(TimeZone newTimeZone) {
        // Only the field and the change flag are updated; the calendar keeps the zone it was
        // created with, so the hour, minute and second getters are unaffected.
        if (!this.timeZone.equals(newTimeZone)) {
            this.timeZone = newTimeZone;
            this.setChanged();
        }
    }

    public void setValue(long time) {
        // An identical value leaves the calendar and the change flag untouched, so repeated writes
        // of the same time raise no change.
        if (this.time != time) {
            this.time = time;
            this.calendar.setTimeInMillis(time);
            this.setChanged();
        }
    }
}

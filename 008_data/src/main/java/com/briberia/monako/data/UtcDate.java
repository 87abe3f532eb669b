package com.briberia.monako.data;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * An implementation of DateInfo for logical device which works with utc value of hour min sec and milli
 *    */
public class UtcDate implements DateInfo
{
  /**
   * dummy implementation NO SMPTE value
   * @see com.briberia.monako.data.DateInfo#isSmpteFormat()
   */
  public boolean isSmpteFormat()
  {
    return false;
  }

  /**
   * always return true
   * @see com.briberia.monako.data.DateInfo#isUTCDate()
   */
  public boolean isUTCDate()
  {
    return true;
  }

  /** dummy implementation */
  public void setValue(long a)
  {
    // does nothing
  }

  /**
   * this will give a new calendar instance
   * @see com.briberia.monako.data.DateInfo#getCalendar(int, int, int, int)
   */
  public Calendar getCalendar(int hour, int minute, int seconds, int millis)
  {
    // Starts from the current date in UTC, so only the time-of-day fields are
    // replaced; the value is read as UTC.
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE,minute);
    cal.set(Calendar.SECOND,seconds);
    cal.set(Calendar.MILLISECOND,millis);
    return cal;
  }
}

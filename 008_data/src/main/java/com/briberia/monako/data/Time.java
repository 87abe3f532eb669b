package com.briberia.monako.data;

import java.util.Calendar;

/**
 * The <code>Time</code> interface 
 *
 *  */
public interface Time
{
  /** time property tags */
  String TAG = "time";
  /**
   * Property tags for the hour, minute and second parts of a time.
   */
  String HOUR_TAG = "hour";
  String MINUTE_TAG = "minute";
  String SECOND_TAG = "second";

  /**
   * Gives the java Calendar instance for this date info
   * @return the equivalent of this date info
   */
  Calendar getCalendar();
  /**
   * return the hour of this timecode
   * @return the hour of this timecode
   */
  int getHour();
  /**
   * return the minute of this timecode
   * @return the minute of this timecode
   */
  int getMinute();
  /**
   * return the second of this timecode
   * @return the second of this timecode
   */
  int getSecond();
}

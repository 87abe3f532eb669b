/*
 * Package-private date contract: UTC and SMPTE flags, a long setter, and calendar building.
 */
package com.briberia.monako.data;

import java.util.Calendar;

interface DateInfo {

   public boolean isUTCDate();

   public void setValue(long value);

   public boolean isSmpteFormat();

   public Calendar getCalendar(final int hour, final int min, final int sec, final int frame);
}

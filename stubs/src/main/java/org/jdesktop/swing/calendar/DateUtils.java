/*
 * Stand-in for JDNC org.jdesktop.swing.calendar.DateUtils (JDNC is not served by Maven Central).
 */
package org.jdesktop.swing.calendar;

import java.util.Calendar;

public class DateUtils {

    private DateUtils() {
    }

    public static long getPreviousMonth(long time) {
        return addMonths(time, -1);
    }

    public static long getNextMonth(long time) {
        return addMonths(time, 1);
    }

    private static long addMonths(long time, int months) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.add(Calendar.MONTH, months);
        return cal.getTimeInMillis();
    }
}

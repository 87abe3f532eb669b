/*
 * Stand-in for JDNC org.jdesktop.swing.calendar.DateSpan (JDNC is not served by Maven Central):
 * a span of time in ms.
 */
package org.jdesktop.swing.calendar;

import java.util.Date;

public class DateSpan {

    private final long start;
    private final long end;

    public DateSpan(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public Date getStartAsDate() {
        return new Date(start);
    }
}

/*
 * Offers every time zone ID the JVM reports as a combo box choice, sorted by display name, with
 * the ClockModel autodetect zone placed first.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.briberia.icontrol.widget.clock.ClockModel;

import java.util.Arrays;
import java.util.Comparator;
import java.util.TimeZone;

public class TimeZoneEditor extends ComboBoxPropertyEditor {

    private static TimeZoneComparator comparator = new TimeZoneComparator();

    public TimeZoneEditor() {
        String[] availablesIDs = TimeZone.getAvailableIDs();
        TimeZone[] timeZones = new TimeZone[availablesIDs.length];
        for (int i = 0; i < timeZones.length; i++) {
            timeZones[i] = TimeZone.getTimeZone(availablesIDs[i]);
        }
        // Sorting precedes building the values, so entry i + 1 follows the sorted order.
        Arrays.sort(timeZones, comparator);
        // One extra slot at index 0 holds the autodetect entry, shifting each zone up by one.
        Value[] values = new Value[timeZones.length + 1];
        // add autodetect option
        values[0] = new Value(ClockModel.AUTODETECT_TIMEZONE, ClockModel.AUTODETECT_TIMEZONE.getDisplayName());
        for (int i = 0; i < timeZones.length; i++) {
            // Appending the ID tells apart zones that share a display name.
            values[i + 1] = new Value(timeZones[i], timeZones[i].getDisplayName() + " (" + timeZones[i].getID() + ")");
        }
        setAvailableValues(values);
    }

    private static class TimeZoneComparator implements Comparator<TimeZone> {

        public int compare(TimeZone arg0, TimeZone arg1) {
            int compareDisplay = arg0.getDisplayName().compareTo(arg1.getDisplayName());
            if (compareDisplay != 0) {
                return compareDisplay;
            } else {
                // Many IDs share a display name, so ties fall back to the ID to keep a fixed
                // order.
                return arg0.getID().compareTo(arg1.getID());
            }
        }
    }

}

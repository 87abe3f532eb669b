package com.briberia.medit.plugins.rcp.editors.roomPreferences;

import com.briberia.commons.util.NumericalStringComparator;
import com.briberia.monako.data.bean.user.RoomPreference;

/**
 * Comparator which can be used to compare entries of a room preference list
 * It contains a special rule to always sort the empty value first
 *
 */
public class RoomPreferenceComparator extends NumericalStringComparator {

    public int compare(Object arg1, Object arg2) {
        String s1;
        if (arg1 instanceof RoomPreference) {
            // Both arguments are compared by their displayed friendly name, so the sort order
            // matches what the combo shows.
            s1 = PreferencesTableModel.getFriendlyName((RoomPreference) arg1);
        } else {
            s1 = arg1.toString();
        }
        String s2;
        if (arg2 instanceof RoomPreference) {
            s2 = PreferencesTableModel.getFriendlyName((RoomPreference) arg2);
        } else {
            s2 = arg2.toString();
        }
        //the empty value always sorts before any other value
        if (s1.equals(PreferencesTableModel.getEmptyValue()) && s2.equals(PreferencesTableModel.getEmptyValue())) {
            return 0;
        } else if (s1.equals(PreferencesTableModel.getEmptyValue())) {
            return -1;
        } else if (s2.equals(PreferencesTableModel.getEmptyValue())) {
            return 1;
        } else {
            // All other names are left to NumericalStringComparator's ordering.
            return super.compare(s1, s2);
        }
    }

}

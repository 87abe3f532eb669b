/*
 * Summarises a RoomPreferences value as " ...[n]", where n is the size of its preference
 * collection; three preferences give " ...[3]".
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.monako.data.bean.user.RoomPreferences;

import java.util.Collection;

public class RoomPreferencesRenderer extends DefaultCellRenderer {

	/* (non-Javadoc)
	 * @see com.l2fprod.common.swing.renderer.DefaultCellRenderer#convertToString(java.lang.Object)
	 */
	protected String convertToString(Object value) {
			
		if (value != null && value instanceof RoomPreferences) {
			RoomPreferences roomPrefs = (RoomPreferences) value;
			Collection prefs = roomPrefs.getPreferences();
			int num = 0;
			// A null collection counts as zero. Other types show toString, and null stays null.
			if (prefs != null) {
				num = prefs.size();
			}
			return " ...[" + num + "]";
		}
		
        if (value == null) {
            return null;
        }

        return value.toString();

	}

}

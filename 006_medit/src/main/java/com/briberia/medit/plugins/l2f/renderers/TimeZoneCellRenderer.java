/*
 * Turns time-zone cell values into table text: auto-detect entries show their own display name,
 * other zones show their name and ID, and any other value shows its toString.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.widget.clock.AutoDetectTimezone;

import java.util.TimeZone;

public class TimeZoneCellRenderer extends DefaultCellRenderer {
	
	protected String convertToString(Object value) {
		if (value instanceof AutoDetectTimezone) {
			return ((AutoDetectTimezone)value).getDisplayName();
		}
		else if (value instanceof TimeZone) {
			TimeZone tz = (TimeZone)value;
			// Putting the ID in parentheses tells apart zones that share a display name.
			return tz.getDisplayName() +" ("+tz.getID()+")";
		} else if (value == null) {
			return null;
		}
		return value.toString();
	}

}

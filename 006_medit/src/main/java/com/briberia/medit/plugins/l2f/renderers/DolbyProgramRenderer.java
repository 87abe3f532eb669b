/*
 * Shows Integer program numbers counted from one, so a stored 0 shows as "1"; other values use
 * toString, and null returns null.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

public class DolbyProgramRenderer extends DefaultCellRenderer {

	@Override
	protected String convertToString(Object value) {
		if (value instanceof Integer) {
			Integer number = (Integer) value;
			number = new Integer(number + 1);
			return String.valueOf(number);
		} else if (value == null) {
			return null;
		} else {
			return value.toString();
		}
	}
}

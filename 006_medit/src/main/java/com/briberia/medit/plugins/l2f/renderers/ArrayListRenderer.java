package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.util.List;

/**
 * Shows a list as its items separated by commas.
 */
public class ArrayListRenderer extends DefaultCellRenderer {

	protected String convertToString(Object value) {
		if (value instanceof List) {
			return toString((List) value);
		}
		// Anything that is not a List is shown as the default renderer shows it.
		return super.convertToString(value);
	}

	/**
	 * For example [a, b] gives "a, b"; null or an empty list gives "".
	 */
	public static String toString(List list) {
		StringBuilder text = new StringBuilder();
		if (list != null) {
			for (Object item : list) {
				if (text.length() > 0) {
					text.append(", ");
				}
				// Items are appended as String.valueOf gives them, so a null item appears as
				// "null".
				text.append(item);
			}
		}
		return text.toString();
	}
}

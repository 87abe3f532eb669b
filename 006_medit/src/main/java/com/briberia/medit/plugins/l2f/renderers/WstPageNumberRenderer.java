/*
 * Shows integer page numbers as letters and a null cell as empty text.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

public class WstPageNumberRenderer extends DefaultCellRenderer {
	
	public String convertToString(Object value) {
		if (value == null)
		{
			return "";
		}
		if (value instanceof Integer)
		{
			Integer pageNumer = (Integer)value;
			// Page 1 becomes 'A' (1 - 1 + 65 = 65) and page 3 becomes 'C'.
			char pageLetter = (char)(pageNumer -1 + (int)'A');
			return Character.toString(pageLetter);
		}
		return value.toString();
	}

}

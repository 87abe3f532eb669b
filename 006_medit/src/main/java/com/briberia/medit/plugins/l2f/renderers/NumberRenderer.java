package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

public class NumberRenderer extends DefaultCellRenderer {

	/**
	 * Display any kind of number.
	 */
	public  String convertToString(Object value){
		// A null value is shown as an empty cell.
		if (value == null) {
			return "";
		}
		return value.toString();
	}
}

package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.BooleanCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Check box renderer for any pair of values: the box is checked when the value equals onValue.
 */
public class AnyTypeBooleanCellRenderer extends BooleanCellRenderer {

	private final Object offValue;

	private final Object onValue;

	public AnyTypeBooleanCellRenderer(Object offValue, Object onValue) {
		super();
		this.offValue = offValue;
		this.onValue = onValue;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// Any value other than onValue, null included, shows unchecked. onValue must not be null.
		return super.getTableCellRendererComponent(table, Boolean.valueOf(onValue.equals(value)), isSelected,
				hasFocus, row, column);
	}
}

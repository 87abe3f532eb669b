package com.briberia.medit.gui.component;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a cell by handing over the cell value itself, which must be a JComponent; the edited
 * value is that same component.
 */
public class JComponentCellEditor extends AbstractCellEditor implements TableCellEditor {

	private JComponent component = null;

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		component = (JComponent) value;
		return component;
	}

	public Object getCellEditorValue() {
		return component;
	}
}

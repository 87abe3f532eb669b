/*
 * Renders a table cell by returning the cell value itself, which is expected to be a JComponent;
 * the selection and focus flags are ignored.
 */
package com.briberia.medit.gui.component;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JComponentCellRenderer implements TableCellRenderer {

	public JComponentCellRenderer() {
		super();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable jTable1, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
		// A value that is not a JComponent fails this cast with a ClassCastException.
		JComponent jComponent = (JComponent) value;

		return (Component) jComponent;
	}

}

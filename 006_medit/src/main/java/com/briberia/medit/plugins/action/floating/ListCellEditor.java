/*
 * Table cell editor that loads each edited cell's ListModel into one ActionGroup reused for every
 * cell; getCellEditorValue returns the model last passed in, so the table gets back the same
 * object.
 */
package com.briberia.medit.plugins.action.floating;

import com.briberia.medit.plugins.action.ActionGroup;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.TableCellEditor;

public class ListCellEditor extends AbstractCellEditor implements TableCellEditor {

	private ListModel currentListModel;
	private ActionGroup group = new ActionGroup(null);


	public ListCellEditor() {
		super();
	}


	public Object getCellEditorValue() {
		return currentListModel;
	}

	public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		currentListModel = (ListModel) value;
		group.getActionList().setModel(currentListModel);
		return group;
	}
}

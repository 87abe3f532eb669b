package com.briberia.medit.gui.component.table;

/**
 * The labels shown in front of each row, and whether the user may rename them.
 */
public interface TableRowHeaderModel {

	public String getRowLabel(int row);

	/**
	 * Called with the new label when the user renames a row.
	 */
	public void setRowLabel(int row, String label);

	public boolean isRowLabelEditable();
}

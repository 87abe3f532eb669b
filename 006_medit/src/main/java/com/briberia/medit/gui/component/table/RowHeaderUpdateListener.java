package com.briberia.medit.gui.component.table;

/**
 * Told when the label of a row has been changed.
 */
public interface RowHeaderUpdateListener {

	/**
	 * row is the index of the row whose label was changed.
	 */
	public void rowHeaderModified(int row);
}

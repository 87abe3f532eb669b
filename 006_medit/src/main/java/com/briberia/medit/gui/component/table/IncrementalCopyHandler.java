package com.briberia.medit.gui.component.table;

/**
 * <p>This interface is used to handle incremental copy operations like using spreadsheets
 * @see DefaultIncrementalCopyHandler
 */
public interface IncrementalCopyHandler {
	/**
	 * Handle a vertical incremental copy event
	 * @param row   row to copy from.
	 * @param column copy column
	 * @param newRow row to copy to.
	 */
	public void handleVerticalIncrementalCopy(final int row, final int column, final int newRow);
}

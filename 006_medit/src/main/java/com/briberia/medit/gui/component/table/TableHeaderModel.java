package com.briberia.medit.gui.component.table;

/**
 * The extra header row above the column headers: a series of cells, each spanning a number of
 * consecutive columns from the left.
 */
public interface TableHeaderModel {

	public int getCellCount();

	public String getCellLabel(int cell);

	/**
	 * Number of columns this cell covers, counted on from where the cell before it ends.
	 */
	public int getColumnSpan(int cell);

	/**
	 * Height of the extra header row relative to the column header's.
	 */
	public double getHeightRatio();
}

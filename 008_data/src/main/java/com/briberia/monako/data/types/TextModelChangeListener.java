/*
 * Receives edit notices: whole-model refresh, one changed row, or appended text.
 */
package com.briberia.monako.data.types;

public interface TextModelChangeListener {
	public void onRowChanged(int row);
	public void onModelChanged();
	public void onRowAppended(int rowNumber, int start, int length);
}

/*
 * Contract for resizing a cell editor given the table, row index and column index.
 */
package com.briberia.medit.plugins.l2f;

import javax.swing.JTable;

public interface ResizableEditorInterface {

    public void resizeEditor(JTable table, int rowIndex, int colIndex);

}

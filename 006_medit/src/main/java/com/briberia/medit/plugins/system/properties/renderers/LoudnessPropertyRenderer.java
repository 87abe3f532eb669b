/*
 * Draws loudness property cells with the custom component of this renderer's
 * LoudnessPropertyEditor, after loading the cell value into it. Table cells take the same path as
 * list cells.
 */
package com.briberia.medit.plugins.system.properties.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.system.properties.editors.LoudnessPropertyEditor;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;

public class LoudnessPropertyRenderer extends DefaultCellRenderer {
    /**
     * Reused for every cell this renderer draws, so the returned component shows only the latest
     * value set.
     */
    private LoudnessPropertyEditor editor = new LoudnessPropertyEditor();

    /**
     * Invoked when the cell is to be displayed within a list
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        editor.setValue(value);

        return editor.getCustomEditor();
    }

/**
 * {@inheritDoc}
 */
public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // Selection and focus are not passed on, so table cells look the same whatever their state.
    return getListCellRendererComponent(null, value, 0, false, false);
}

}

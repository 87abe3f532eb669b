/*
 * Shows channel selection values with the custom component of one editor shared by all instances
 * of this renderer. In tables it also resizes each row to the component's preferred height.
 */
package com.briberia.medit.plugins.system.properties.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.system.properties.editors.ChannelSelectionPropertyEditor;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;

public class ChannelSelectionPropertyRenderer extends DefaultCellRenderer {
    /**
     * Static, so every renderer instance loads values into this same editor, and the returned
     * component shows whichever value was set last.
     */
    private static ChannelSelectionPropertyEditor editor = new ChannelSelectionPropertyEditor(); //shared

    /**
     * {@inheritDoc}
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        getEditor().setValue(value);

        return getEditor().getCustomEditor();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = getListCellRendererComponent(null, value, 0, false, false);
        // The row is resized only when the preferred height is positive and differs; for example,
        // a preferred height of 48 in a 16-pixel row sets the row to 48, and a height of 0 leaves
        // the row as it is.
        int ph = c.getPreferredSize().height;
        if (ph > 0 && table.getRowHeight(row) != ph) {
            table.setRowHeight(row, ph);
        }
        return c;
    }

    private static ChannelSelectionPropertyEditor getEditor() {
        return editor;
    }
}

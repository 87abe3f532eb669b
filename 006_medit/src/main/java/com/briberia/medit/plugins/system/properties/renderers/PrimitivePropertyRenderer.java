/*
 * Draws primitive property values with the custom component of a PrimitivePropertyEditor, after
 * loading the cell value into it. The text form is the raw string value. As a
 * DynamicEditorInterface it passes updateChoices to its editor, so the choices shown follow the
 * given property.
 */
package com.briberia.medit.plugins.system.properties.renderers;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;
import com.briberia.medit.plugins.system.properties.editors.PrimitivePropertyEditor;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;

public class PrimitivePropertyRenderer extends DefaultCellRenderer implements DynamicEditorInterface {
    /**
     * One editor per renderer, reused for every cell; each call overwrites the previous value.
     */
    PrimitivePropertyEditor editor = new PrimitivePropertyEditor();

    /**
     * Invoked when the cell is to be displayed within a list
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        editor.setValue(value);

        return editor.getCustomEditor();
    }

    /**
     * Invoked in table cell.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Table cells take the list path without selection or focus, so every cell looks the same.
        return getListCellRendererComponent(null, value, 0, false, false);
    }

    /**
     * {@inheritDoc}
     */
    protected String convertToString(Object o) {
        PrimitivePropertyValue val = (PrimitivePropertyValue) o;

        // The stored string is returned as is, and a null string shows as blank.
        String value = val.getValue();

        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Choices are refreshed on the same editor the renderer draws with, so the next cell it draws
     * uses them.
     */
    public void updateChoices(Property property) {
        editor.updateChoices(property);
    }
}

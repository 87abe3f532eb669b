/*
 * Draws state property cells with the custom component of a StatePropertyEditor, after loading the
 * cell value into it. The text form is the state's name. updateChoices passes the property on to
 * the editor, as DynamicEditorInterface requires.
 */
package com.briberia.medit.plugins.system.properties.renderers;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.system.properties.editors.StatePropertyEditor;
import com.briberia.monako.data.StateValue;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;

public class StatePropertyRenderer extends DefaultCellRenderer implements DynamicEditorInterface {
    
    /**
     * One editor per renderer, reused for every cell, so the component reflects the last value
     * set.
     */
    private StatePropertyEditor editor = new StatePropertyEditor();

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        editor.setValue(value);

        return editor.getCustomEditor();
    }
/**
 * {@inheritDoc}
 */
public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // Table cells take the list path without selection or focus, so every cell looks the same.
    return getListCellRendererComponent(null, value, 0, false, false);
}    

/**
 * {@inheritDoc}
 */
protected String convertToString(Object o){
        // A null value shows blank; a non-null value that is not a StateValue fails this cast with
        // a ClassCastException.
        StateValue val = (StateValue) o;

        if (val == null) {
            return "";
        }
        return val.getName();
    }

    /**
     * Choices are refreshed on the editor this renderer draws with, so the next cell it draws uses
     * them.
     */
    public void updateChoices(Property property) {
        editor.updateChoices(property);
    }
}

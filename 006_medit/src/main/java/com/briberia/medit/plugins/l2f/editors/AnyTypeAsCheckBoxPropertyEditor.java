/*
 * Check-box editor that maps the checked state to two arbitrary objects instead of Boolean:
 * checked yields the on value and unchecked yields the off value.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.BooleanAsCheckBoxPropertyEditor;

import javax.swing.JCheckBox;

public class AnyTypeAsCheckBoxPropertyEditor extends BooleanAsCheckBoxPropertyEditor {
 
    private Object onValue;
    private Object offValue;

    public AnyTypeAsCheckBoxPropertyEditor(Object offValue, Object onValue) {
       setAvailableValues(offValue, onValue);
    }

    public void setAvailableValues(Object offValue, Object onValue) {
       this.onValue = onValue; this.offValue = offValue;
    }
    
    public Object getValue() {
       return ((JCheckBox)editor).isSelected() ? onValue : offValue;
    }

    public void setValue(Object value) {
        Boolean bool = Boolean.FALSE;
        // Only a value equal to the on value checks the box. With off "no" and on "yes", both "no"
        // and "maybe" leave it unchecked.
        if (value.equals(onValue)) {
            bool = Boolean.TRUE;
        }
       ((JCheckBox)editor).setSelected(bool);
    }

}

/*
 * Combo-box property editor whose choices come from a subclass's getValues; they are loaded once
 * at construction and reloaded on each updateChoices call, which ignores its Property argument.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.propertysheet.Property;

public abstract class AbstractDynamicComboBoxEditor extends MEditComboBoxPropertyEditor
    implements DynamicEditorInterface {
    public AbstractDynamicComboBoxEditor() {
        super();
        // This runs inside the superclass constructor, before subclass field initializers, so
        // getValues sees subclass instance fields still unset.
        updateComboBox();
    }

    private void updateComboBox() {
        Object[] output = getValues();
        setAvailableValues(output);
    }
    
    abstract Object[] getValues();

    public void updateChoices(Property prop) {
        updateComboBox();
    }
}

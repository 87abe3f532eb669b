/*
 * Fills the combo box with two frequency choices, each a Value pairing a Short code with its
 * display label.
 */
package com.briberia.medit.plugins.l2f.editors;

public class FrequencyEditor extends MEditComboBoxPropertyEditor {
    public FrequencyEditor() {
        setAvailableValues(getValuesFromList());
    }

    private Object[] getValuesFromList() {
        Value[] values = new Value[2];
        // Codes match labels at a hundredth of a hertz: 5000 shows as 50 Hz, 5994 as 59.94 Hz.
        values[0] = new Value(new Short("5000"), "50 Hz");
        values[1] = new Value(new Short("5994"), "59.94 Hz");

        return values;

    }
}

/*
 * Combo box editor offering four sync polarity choices. Each pairs a Short code 0 to 3 with a
 * label giving the horizontal and vertical sync signs.
 */
package com.briberia.medit.plugins.l2f.editors;

public class SyncPolarityEditor extends MEditComboBoxPropertyEditor {

    public SyncPolarityEditor() {
        super();
        setAvailableValues(getValuesFromList());
    }

    private Object[] getValuesFromList() {
        // According to the labels, code 1 makes HSPol positive, code 2 makes VSPol positive, and
        // code 3 makes both positive.
        MEditComboBoxPropertyEditor.Value[] values = new MEditComboBoxPropertyEditor.Value[4];
        values[0] = new MEditComboBoxPropertyEditor.Value(new Short("0"), "(0) HSPol -  VSPol -");
        values[1] = new MEditComboBoxPropertyEditor.Value(new Short("1"), "(1) HSPol +  VSPol -");
        values[2] = new MEditComboBoxPropertyEditor.Value(new Short("2"), "(2) HSPol -  VSPol +");
        values[3] = new MEditComboBoxPropertyEditor.Value(new Short("3"), "(3) HSPol +  VSPol +");
        return values;
    }
    
}

/*
 * Offers page choices as combo box Values that pair a number with a letter label, starting at page
 * A with value 1.
 */
package com.briberia.medit.plugins.l2f.editors;

public class WstPageNumberEditor extends MEditComboBoxPropertyEditor {
    public static final Value pageA = new Value(1, "A");
    public static final Value pageB = new Value(2, "B");
    public static final Value pageC = new Value(3, "C");
    public static final Value pageD = new Value(4, "D");

    /**
     * Only pageA is listed, so the combo box holds a single choice.
     */
    public static final MEditComboBoxPropertyEditor.Value[] defaultAvailableValues = {
            pageA
    };

    public WstPageNumberEditor() {
        setAvailableValues(defaultAvailableValues);
        setValue(pageA);
    }
}

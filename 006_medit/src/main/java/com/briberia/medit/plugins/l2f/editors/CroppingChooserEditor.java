/*
 * Offers a combo box with two cropping choices, the default overscan and underscan, and starts
 * with underscan selected.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.monako.data.decoder.Cropping;

public class CroppingChooserEditor extends MEditComboBoxPropertyEditor
{   public static final Value OverscanValue = new Value(Cropping.DEFAULT_OVERSCAN, CroppingEditor.getCustomLabel(Cropping.DEFAULT_OVERSCAN));
    public static final Value UnderscanValue = new Value(Cropping.UNDERSCAN, CroppingEditor.UNDERSCAN_LABEL);
    public static final Value [] defaultAvailableValues = { OverscanValue, UnderscanValue };
    public CroppingChooserEditor()
    {
        setAvailableValues(defaultAvailableValues);
        // Runs after setAvailableValues so that the starting underscan value is among the listed
        // choices.
        setValue(UnderscanValue);
    }
}

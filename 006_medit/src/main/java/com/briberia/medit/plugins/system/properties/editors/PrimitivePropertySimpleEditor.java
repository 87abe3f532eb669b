package com.briberia.medit.plugins.system.properties.editors;

/**
 * Primitive property editor with the slider hidden, so the value is edited
 * through the text field only.
 *
 *
 */
public class PrimitivePropertySimpleEditor extends PrimitivePropertyEditor
{
    public PrimitivePropertySimpleEditor()
    {
        // Only hidden, not removed: the slider still exists and is still updated and read by the
        // combo listener.
        if(super.slider != null)
            super.slider.setVisible(false);
    }       
}

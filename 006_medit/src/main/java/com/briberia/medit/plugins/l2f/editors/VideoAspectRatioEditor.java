/*
 * Offers a non-editable combo box with only the 4:3 and 16:9 aspect ratios, starting at 4:3.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.monako.data.types.AspectRatio;

public class VideoAspectRatioEditor extends EditableComboBoxEditor {
    public static final Object[] defaultAvailableValues = {
            AspectRatio._4_3,
            AspectRatio._16_9
    };

    public VideoAspectRatioEditor() {
        setEditable(false);
        setAvailableValues(defaultAvailableValues);
        setValue(AspectRatio._4_3);
    }
}

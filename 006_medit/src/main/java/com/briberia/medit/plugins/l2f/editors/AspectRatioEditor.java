/*
 * Editable combo box that offers 4:3, 16:9, 16:10 and 15:9 aspect ratios and starts at 4:3, while
 * still letting the user type another ratio.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.monako.data.types.AspectRatio;

public class AspectRatioEditor extends EditableComboBoxEditor {

    public AspectRatioEditor() {
        super();
        setEditable(true);
        AspectRatio a43 = new AspectRatio(4, 3);
        AspectRatio a169 = new AspectRatio(16, 9);
        AspectRatio a1610 = new AspectRatio(16, 10);
        AspectRatio a159 = new AspectRatio(15, 9);
        setAvailableValues(new Object[] {a43, a169, a1610, a159});
        setValue(a43);
    }

}

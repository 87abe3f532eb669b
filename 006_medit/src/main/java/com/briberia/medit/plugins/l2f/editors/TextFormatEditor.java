/*
 * Offers the TextFormat constants as choices through the generic enum editor.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.icontrol.widget.text.TextFormat;

public class TextFormatEditor extends GenericEnumEditor {

    public TextFormatEditor() {
        super(TextFormat.class);
    }

}

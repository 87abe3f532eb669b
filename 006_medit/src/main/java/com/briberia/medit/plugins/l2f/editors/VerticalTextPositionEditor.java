/*
 * Edits a VerticalTextPosition value by passing that class to the GenericEnumEditor constructor.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.icontrol.widget.text.VerticalTextPosition;

public class VerticalTextPositionEditor extends GenericEnumEditor {
    public VerticalTextPositionEditor() {
        super(VerticalTextPosition.class);
    }
}

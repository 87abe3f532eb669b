package com.briberia.medit.plugins.l2f.editors;

import com.briberia.icontrol.widget.region.EdgeAngleEnum;

/**
 *  The edge angle property editor. In short it's a combo-box containing
 *  different angles.
 */
public class EdgeAngleEditor extends GenericEnumEditor {
    public EdgeAngleEditor() {
        // The angle choices are tied to EdgeAngleEnum through the generic enum editor.
        super(EdgeAngleEnum.class);
    }
}

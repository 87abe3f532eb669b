/*
 * Edits an XDSDataModel.VChipRating value by passing that enum class to GenericJavaEnumEditor.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.monako.data.types.XDSDataModel;

public class VChipRatingEditor extends GenericJavaEnumEditor {
    public VChipRatingEditor () {
        super(XDSDataModel.VChipRating.class);
    }
}

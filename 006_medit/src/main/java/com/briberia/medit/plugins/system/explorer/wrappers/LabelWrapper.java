/*
 * Extends text wrapping so a node also carries label data when transferred: addData puts an
 * EntityInfo for the node's URI under the label flavor on top of what the text parent adds, and
 * addTypes appends the label type name.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.commons.util.URINode;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.MEditDataFlavor;
import com.briberia.medit.plugins.common.PhysicalTypes;

import java.util.ArrayList;
import java.util.List;

public class LabelWrapper extends TextWrapper {

    public LabelWrapper(URINode uri) {
        super(uri);
    }

    public MEditTransferable addData(MEditTransferable transferable) {
        transferable = super.addData(transferable);
        // If the parent returns null, a fresh transferable is used, so the label data is still
        // added.
        if (transferable == null) transferable = new MEditTransferable();

        List<String> types = new ArrayList<String>();
        this.addTypes(types);
        MEditDataFlavor labelFlavor = (MEditDataFlavor) Flavors.getFlavor(PhysicalTypes.LABEL_ENUM.getName());
        transferable.addData(labelFlavor, new EntityInfo(this.uri));

        return transferable;
    }

    @Override
    public void addTypes(List<String> result) {
        // The parent's types come first, so the label type ends the list.
        super.addTypes(result);
        result.add(PhysicalTypes.LABEL_ENUM.getName());
    }
}

/*
 * Adds a label flavor to a streaming text wrapper's drag data, on top of whatever the text wrapper
 * supplies.
 */
package com.briberia.medit.plugins.system.explorer.wrappers.streaming;

import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.monako.data.bean.Bean;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;

public class StreamingLabelWrapper extends StreamingTextWrapper
{
    public StreamingLabelWrapper(String nodeName, Bean bean, String displayName, boolean tableTextInfo)
    {
        super(nodeName, bean, displayName, tableTextInfo);
    }

    public MEditTransferable addData(MEditTransferable transferable)
    {
        transferable = super.addData(transferable);
        // Guards against the parent returning null, so the label data always has a transferable to
        // go into.
        if (transferable == null)
        {
            transferable = new MEditTransferable();
        }

        List<String> types = new ArrayList<String>();
        addTypes(types);

        DataFlavor labelFlavor = Flavors.getFlavor(PhysicalTypes.LABEL_ENUM.getName());
        // The label flavor carries a newly created text entity info.
        transferable.addData(labelFlavor, new StreamingTextEntityInfo());

        return transferable;
    }

    @Override public void addTypes(List<String> types)
    {
        super.addTypes(types);

        // Appended after the parent's types, so the label type comes last.
        types.add(PhysicalTypes.LABEL_ENUM.getName());
    }
}

/*
 * Presents an MPEG-TS descriptor as a node in the system explorer tree. The constructor sets a
 * single icon looked up by the "descriptorType" key, deletion is always refused, and the label
 * joins the descriptor's type name and tag. It adds no types of its own to the list.
 */
package com.briberia.medit.plugins.system.explorer.wrappers.streaming;

import com.briberia.icontrol.asi.mpegts.Descriptor;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.AbstractSystemElementWrapper;

import java.util.List;

import javax.swing.ImageIcon;

public class DescriptorWrapper extends AbstractSystemElementWrapper {

    private final Descriptor descriptor;

    private final String iconType = "descriptorType";

    private final ImageIcon icon;

    public DescriptorWrapper(SystemNode node, Descriptor descriptor) {
        super(node);
        this.descriptor = descriptor;
        this.icon = MEditIconUtilities.getInstance().getIconForType(iconType);
        setIcon(icon);
    }

    @Override
    public void addTypes(List<String> types) {
        super.addTypes(types);
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    // Getters

    public SystemNode getNode() {
        return node;
    }

    @Override
    public String getDisplayString() {
        // A descriptor with type name X and tag 5 is labelled "X tag:5", with no space after the
        // colon.
        return descriptor.getTypeName() + " tag:" + descriptor.getTag();
    }
}

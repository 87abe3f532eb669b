package com.briberia.monako.sam.hat;

import com.briberia.commons.util.URINode;
import com.briberia.monako.sam.Device;
import com.briberia.monako.sam.Model;
import com.briberia.monako.sam.hat.spi.EquipmentPhysicalConfiguration;

import java.util.List;

/**
 * The block of a device: a card, a head of a card, or a third-party device or router of the
 * system, which then has its own name and UID.
 */
public class DeviceBlock extends Block {

    private final String uid;
    private final String name;

    /** A third-party device or router of the system, named by the user. */
    public DeviceBlock(ClusterTable clusterTable, Device device, String name, String uid) {
        // The URI carries the UID, so equal UIDs would give equal URIs; createDevice rejects a
        // repeated UID before getting here.
        super(clusterTable.getConfiguration(), clusterTable, device, clusterTable.getURI().createChild("/device:" + uid));
        this.uid = uid;
        this.name = name;
        // Only this constructor registers and builds blocks; the protected one leaves both to
        // subclasses such as CardBlock and HeadBlock.
        getConfiguration().getRegistry().register(this);
        buildBlocks();
    }

    protected DeviceBlock(EquipmentPhysicalConfiguration configuration, BlockObject parent, Model model, URINode uri) {
        super(configuration, parent, model, uri);
        // For cards and heads the UID is the whole URI string.
        this.uid = uri.toString();
        this.name = null;
    }

    /** The device model of the block: its own, or that of the card a head belongs to. */
    public Device getDevice() {
        BlockObject block = this;
        // For a head, climbs to the card above it, whose model is the Device.
        while (!(block.getModel() instanceof Device)) {
            block = block.getParent();
        }
        return (Device) block.getModel();
    }

    public String getUID() {
        return uid;
    }

    /** A device of the system sits at the root of the tree, under its own name (already escaped). */
    @Override
    public String getPath() {
        // The name is used as given, without escape; a system device stands at "///" like the
        // cluster.
        return name != null ? "///" + name : super.getPath();
    }

    public HeadBlock[] getHeadBlockArray() {
        List<HeadBlock> heads = getBlocks(HeadBlock.class);
        return heads.toArray(new HeadBlock[heads.size()]);
    }

    public InnerBlock[] getEntityBlockArray() {
        List<InnerBlock> entities = getBlocks(InnerBlock.class);
        return entities.toArray(new InnerBlock[entities.size()]);
    }

    public DataGroup getProbingDataGroup() {
        // A new group on each call, over this block.
        return new DataGroup(this);
    }

    @Override
    public void visit(HATVisitor visitor) {
        visitor.accept(this);
    }
}

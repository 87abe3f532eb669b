package com.briberia.monako.sam.hat;

import com.briberia.commons.util.URINode;
import com.briberia.monako.sam.Calibration;
import com.briberia.monako.sam.Entity;
import com.briberia.monako.sam.Head;
import com.briberia.monako.sam.Model;
import com.briberia.monako.sam.Port;
import com.briberia.monako.sam.Property;
import com.briberia.monako.sam.hat.spi.EquipmentPhysicalConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A block that contains other blocks: heads, entities, ports and properties, made from the models
 * its own model contains.
 */
public abstract class Block extends BlockObject {

    private final List<BlockObject> blocks = new ArrayList<BlockObject>();

    /**
     * The constructor makes no child blocks; subclasses call buildBlocks themselves.
     */
    protected Block(EquipmentPhysicalConfiguration configuration, BlockObject parent, Model model, URINode uri) {
        super(configuration, parent, model, uri);
    }

    /** Makes the blocks of the models the block's model contains (device calibrations excepted). */
    protected void buildBlocks() {
        // Blocks follow the order of the model's children; Calibration models get no block here
        // even though they are properties.
        for (Model child : getModel().getChildren()) {
            BlockObject block = null;
            if (child instanceof Head) {
                block = new HeadBlock(this, (Head) child);
            } else if (child instanceof Port) {
                block = new PortBlock(this, (Port) child);
            } else if (child instanceof Entity) {
                block = new InnerBlock(this, (Entity) child);
            } else if (child instanceof Property && !(child instanceof Calibration)) {
                block = BlockProperty.create(this, (Property) child);
            }
            // A model that fits none of the kinds above is skipped.
            if (block != null) {
                blocks.add(block);
            }
        }
    }

    /**
     * Blocks of subclasses match too, in build order.
     */
    protected <T extends BlockObject> List<T> getBlocks(Class<T> kind) {
        List<T> result = new ArrayList<T>();
        for (BlockObject block : blocks) {
            if (kind.isInstance(block)) {
                result.add(kind.cast(block));
            }
        }
        return result;
    }

    public BlockProperty[] getProperties() {
        List<BlockProperty> properties = getBlocks(BlockProperty.class);
        return properties.toArray(new BlockProperty[properties.size()]);
    }

    /**
     * Looks only at this level; statuses nested inside property blocks are not collected.
     */
    public BlockProperty[] getStatusProperties() {
        List<BlockProperty> statuses = new ArrayList<BlockProperty>();
        for (BlockProperty property : getBlocks(BlockProperty.class)) {
            if (property.getProperty().isStatus()) {
                statuses.add(property);
            }
        }
        return statuses.toArray(new BlockProperty[statuses.size()]);
    }

    public PortBlock[] getPortBlockArray() {
        List<PortBlock> ports = getBlocks(PortBlock.class);
        return ports.toArray(new PortBlock[ports.size()]);
    }

    /**
     * Makes a new DataGroup on every call.
     */
    public DataGroup getDataGroup() {
        return new DataGroup(this);
    }
}

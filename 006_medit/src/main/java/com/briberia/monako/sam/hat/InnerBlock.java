package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Entity;

import java.util.List;

/**
 * The block of an entity of a device (a video input, a GPI line...), with its sub-entities.
 */
public class InnerBlock extends Block {

    public InnerBlock(Block parent, Entity entity) {
        // The entity id is the last URI segment, with no kind prefix like "port:" or "head:".
        super(parent.getConfiguration(), parent, entity, parent.getURI().createChild("/" + entity.getId()));
        getConfiguration().getRegistry().register(this);
        buildBlocks();
    }

    public InnerBlock[] getSubBlockArray() {
        // Only sub-entities, the InnerBlock children; other child blocks are left out.
        List<InnerBlock> subBlocks = getBlocks(InnerBlock.class);
        return subBlocks.toArray(new InnerBlock[subBlocks.size()]);
    }

    @Override
    public void visit(HATVisitor visitor) {
        visitor.accept(this);
    }
}

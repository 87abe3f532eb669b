package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Head;

/**
 * The block of a head of a card; its place in the tree is "name@head id".
 */
public class HeadBlock extends DeviceBlock {

    public HeadBlock(Block parent, Head head) {
        // The head id is in the URI, so heads of one parent need distinct ids.
        super(parent.getConfiguration(), parent, head, parent.getURI().createChild("/head:" + head.getId()));
        getConfiguration().getRegistry().register(this);
        buildBlocks();
    }

    public Head getHead() {
        return (Head) getModel();
    }

    @Override
    public String getPath() {
        // The prefix comes from the parent: below a card it is "/", e.g. "/In@2".
        return getModel().getPath() != null ? getModel().getPath()
            : getParent().getChildPathPrefix() + escape(getModel().getName()) + "@" + getModel().getId();
    }

    @Override
    public void visit(HATVisitor visitor) {
        visitor.accept(this);
    }
}

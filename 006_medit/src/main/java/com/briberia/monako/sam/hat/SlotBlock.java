package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Slot;

/**
 * The block of a slot of a frame, with the card it holds, if any. Its place in the tree is
 * "name@logical id" below its frame.
 */
public class SlotBlock extends Block {

    private CardBlock cardBlock;

    public SlotBlock(FrameTable frameTable, Slot slot) {
        super(frameTable.getConfiguration(), frameTable, slot,
            frameTable.getURI().createChild("/slot:" + slot.getLogicalId()));
        getConfiguration().getRegistry().register(this);
        buildBlocks();
    }

    public Slot getSlot() {
        return (Slot) getModel();
    }

    public CardBlock getCardBlock() {
        return cardBlock;
    }

    /** Puts a card into the slot, or empties it with null. */
    public void setCardBlock(CardBlock cardBlock) {
        // Only the field changes; removeCard drops the card's links and unregisters it around this
        // call.
        this.cardBlock = cardBlock;
    }

    @Override
    public String getPath() {
        // For example, a slot named Slot with logical id 3 gives "//Slot@3".
        return getModel().getPath() != null ? getModel().getPath()
            : "//" + escape(getModel().getName()) + "@" + getSlot().getLogicalId();
    }

    @Override
    protected String getChildPathPrefix() {
        return "/";
    }

    @Override
    public void visit(HATVisitor visitor) {
        visitor.accept(this);
    }
}

package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Card;

/**
 * The block of a card in a slot. The card has no place of its own in the system tree: its heads,
 * entities, ports and properties take theirs below the slot.
 */
public class CardBlock extends DeviceBlock {

    public CardBlock(SlotBlock slotBlock, Card card) {
        // The card's URI is the slot's plus "/card", so unregistering the card leaves the slot
        // registered.
        super(slotBlock.getConfiguration(), slotBlock, card, slotBlock.getURI().createChild("/card"));
        // The card is registered before buildBlocks creates its children.
        getConfiguration().getRegistry().register(this);
        buildBlocks();
    }

    public Card getCard() {
        return (Card) getModel();
    }

    public SlotBlock getSlotBlock() {
        return (SlotBlock) getParent();
    }

    @Override
    protected String getChildPathPrefix() {
        return "/";
    }

    @Override
    public void visit(HATVisitor visitor) {
        // Calls the CardBlock overload, not the DeviceBlock one.
        visitor.accept(this);
    }
}

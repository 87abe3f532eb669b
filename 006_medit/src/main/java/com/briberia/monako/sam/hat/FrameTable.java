package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Frame;
import com.briberia.monako.sam.Slot;

import java.util.ArrayList;
import java.util.List;

/**
 * The block of a frame of the cluster: its slots, in order.
 */
public class FrameTable extends BlockObject {

    private final List<SlotBlock> slots = new ArrayList<SlotBlock>();

    public FrameTable(ClusterTable clusterTable, Frame frame) {
        super(clusterTable.getConfiguration(), clusterTable, frame,
            clusterTable.getURI().createChild("/frame:" + frame.getId()));
        getConfiguration().getRegistry().register(this);
        for (Slot slot : frame.getSlots()) {
            // Slots keep the frame's order; getSlotArray and getCardArray follow it.
            slots.add(new SlotBlock(this, slot));
        }
    }

    public Frame getFrame() {
        return (Frame) getModel();
    }

    public SlotBlock[] getSlotArray() {
        return slots.toArray(new SlotBlock[slots.size()]);
    }

    /** The cards of the slots, in slot order, with null for an empty slot. */
    public CardBlock[] getCardArray() {
        // Same length and order as the slots, e.g. three slots with a card in the second only give
        // {null, card, null}.
        CardBlock[] cards = new CardBlock[slots.size()];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = slots.get(i).getCardBlock();
        }
        return cards;
    }

    /** The slot with the given id, or null. */
    public SlotBlock getSlotBlock(String slotId) {
        for (SlotBlock slot : slots) {
            // The first slot whose id equals slotId wins.
            if (slot.getSlot().getId().equals(slotId)) {
                return slot;
            }
        }
        return null;
    }

    /** A lone frame shares the place of its cluster; frames of a multi-frame cluster go below it. */
    @Override
    public String getPath() {
        if (getModel().getPath() != null) {
            return getModel().getPath();
        }
        ClusterTable cluster = (ClusterTable) getParent();
        // For example, a cluster at "///Rack" with frames A and B gives "///Rack/A" and
        // "///Rack/B"; with A alone, "///Rack".
        return cluster.getFrameTables().length > 1 ? cluster.getPath() + "/" + escape(getModel().getName()) : cluster.getPath();
    }

    @Override
    public void visit(HATVisitor visitor) {
        visitor.accept(this);
    }
}

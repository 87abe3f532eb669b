package com.briberia.monako.sam;

import java.util.List;

/**
 * The model of a frame: its slots, in order.
 */
public class Frame extends Model {

    public Frame(String id, String name) {
        super(id, name);
    }

    /**
     * The slots in the order the frame holds its children.
     */
    public List<Slot> getSlots() {
        return getChildren(Slot.class);
    }
}

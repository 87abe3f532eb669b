package com.briberia.monako.sam.hat.spi.local;

import com.briberia.monako.sam.Card;
import com.briberia.monako.sam.hat.CardBlock;
import com.briberia.monako.sam.hat.SlotBlock;

/**
 * The block of a card put into a slot of the locally configured equipment.
 */
public class LocalCardBlock extends CardBlock {

    /**
     * Passes both blocks straight to CardBlock; this class adds no state of its own.
     */
    public LocalCardBlock(SlotBlock slotBlock, Card card) {
        super(slotBlock, card);
    }
}

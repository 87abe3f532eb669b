package com.briberia.monako.sam;

import java.util.ArrayList;
import java.util.List;

/**
 * The model of a slot of a frame. A slot has the logical id users see and the hard id the frame
 * hardware uses, and accepts the card types listed for it. A virtual slot holds a card that is part
 * of the frame and is not shown as a card.
 */
public class Slot extends Model {

    /**
     * Boxed, but always set from an int, so never null.
     */
    private final Integer logicalId;
    private final Integer hardId;
    private boolean virtual;
    private String cardwareId;
    private int number;
    private final List<CardType> cardTypes = new ArrayList<CardType>();

    public Slot(String id, String name, int logicalId, int hardId) {
        super(id, name);
        this.logicalId = logicalId;
        this.hardId = hardId;
        // The input number starts as the logical id; setNumber may change it, while the logical id
        // stays fixed.
        this.number = logicalId;
    }

    public Integer getLogicalId() {
        return logicalId;
    }

    public Integer getHardId() {
        return hardId;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    /** The name of the kind of cards the slot takes (the slot's drop flavor in the editor). */
    public String getCardwareId() {
        return cardwareId;
    }

    public void setCardwareId(String cardwareId) {
        this.cardwareId = cardwareId;
    }

    /** The input number of the slot; the logical id unless the model gives another. */
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * The live list; changes made through it change the slot.
     */
    public List<CardType> getCardTypes() {
        return cardTypes;
    }

    public void addCardType(CardType cardType) {
        cardTypes.add(cardType);
    }
}

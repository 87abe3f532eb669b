package com.briberia.monako.sam;

/**
 * A card type a slot accepts, named by the card model id.
 */
public class CardType {

    /**
     * Final: a card type's id never changes once made.
     */
    private final String id;

    public CardType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

package com.briberia.monako.sam.hat;

/**
 * Thrown when a card cannot go into a slot: the slot is taken or does not accept the card model.
 */
public class InvalidCardException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers of insertCard must handle a refused card.
     */
    public InvalidCardException(String message) {
        super(message);
    }
}

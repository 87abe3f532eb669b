package com.briberia.monako.sam.hat;

/**
 * Thrown when a device is added with a UID the equipment already has.
 */
public class DuplicateEntryException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers of createDevice must handle a repeated UID.
     */
    public DuplicateEntryException(String message) {
        super(message);
    }
}

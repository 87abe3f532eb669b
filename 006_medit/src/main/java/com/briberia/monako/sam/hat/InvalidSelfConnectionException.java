package com.briberia.monako.sam.hat;

/**
 * Thrown when a device is linked to itself.
 */
public class InvalidSelfConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers of connect must handle two ports of one device.
     */
    public InvalidSelfConnectionException(String message) {
        super(message);
    }
}

package com.briberia.monako.sam.hat;

/**
 * Thrown when two ports with different connectors are linked.
 */
public class InvalidConnectorTypeException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers of connect must handle mismatched connectors.
     */
    public InvalidConnectorTypeException(String message) {
        super(message);
    }
}

package com.briberia.monako.daq.spi;

/**
 * Thrown when no data acquisition bridge can be given.
 */
public class DAQFactoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public DAQFactoryException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, so the underlying failure shows in the stack trace.
     */
    public DAQFactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}

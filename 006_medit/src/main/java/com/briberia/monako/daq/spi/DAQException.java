package com.briberia.monako.daq.spi;

/**
 * Thrown when the data acquisition cannot answer or perform a request.
 */
public class DAQException extends Exception {

    private static final long serialVersionUID = 1L;

    public DAQException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, so the underlying failure shows in the stack trace.
     */
    public DAQException(String message, Throwable cause) {
        super(message, cause);
    }
}

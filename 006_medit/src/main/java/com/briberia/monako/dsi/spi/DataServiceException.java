package com.briberia.monako.dsi.spi;

/**
 * Thrown when the data service cannot bind or unbind a listener.
 */
public class DataServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataServiceException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, so the underlying failure shows in the stack trace.
     */
    public DataServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.briberia.icontrol.routers.exceptions;

/**
 * Base of the errors raised by the router configuration, for example when a configuration fails
 * its validity check before being saved.
 */
public class RouterException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Takes only a message, so any underlying cause must be described in its text.
     */
    public RouterException(String message) {
        super(message);
    }
}

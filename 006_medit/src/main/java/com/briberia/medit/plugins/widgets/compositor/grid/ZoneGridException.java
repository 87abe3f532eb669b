package com.briberia.medit.plugins.widgets.compositor.grid;

/**
 * Checked exception for grid indexes out of range and for reference corners outside 0..1.
 */
public class ZoneGridException extends Exception {
    /**
     * Create an exception with no params.
     */
    public ZoneGridException() {
        super();
    }

    /**
     * Create an exception with string param for message.
     */
    public ZoneGridException(String msg) {
        super(msg);
    }

    /**
     * Create an exception with Throwable param as cause.
     */
    public ZoneGridException(Throwable cause) {
        super(cause);
    }

    /**
     * Create an exception with string and Throwable params.
     */
    public ZoneGridException(String msg, Throwable cause) {
        super(msg, cause);
    }
}

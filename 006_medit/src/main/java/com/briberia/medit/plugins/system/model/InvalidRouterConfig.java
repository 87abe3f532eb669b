package com.briberia.medit.plugins.system.model;

/**
 * Exception thrown when a router config is not valid or when an operation is
 * not allowed to be done with this router config.
 * 
 */
public class InvalidRouterConfig extends Exception {
    /**
     * Constructs a <code>InvalidRouterConfig</code> with <code>null</code>
     * as its error detail message.
     */
    public InvalidRouterConfig() {
    }

    /**
     * Constructs a <code>InvalidRouterConfig</code> with the specified detail
     * message.
     * 
     * @param message
     *            the detail message.
     */
    public InvalidRouterConfig(final String message) {
        // Checked exception, so callers must handle or declare it.
        super(message);
    }

    /**
     * Constructs a <code>InvalidRouterConfig</code> with the specified detail
     * message and root cause.
     * 
     * @param msg
     *            the detail message.
     * @param cause
     *            the root cause.
     */
    public InvalidRouterConfig(final String msg, final Throwable cause) {
        // Keeps the cause so the underlying failure still appears in the stack trace.
        super(msg, cause);
    }

    /**
     * Constructs a <code>InvalidRouterConfig</code> with specified root cause.
     * 
     * @param cause
     *            the root cause.
     */
    public InvalidRouterConfig(final Throwable cause) {
        // The message becomes the cause's toString(), as with Exception(Throwable).
        super(cause);
    }
}

package com.briberia.monako.dao;

/**
 * Unchecked Exception thrown as result of DAO manager operations.
 */
public class DAOManagerException
        extends RuntimeException {

    /* Default */
    public DAOManagerException() {
    }

    /**
     * Constructor with message.
     *
     * @param string Message to display
     */
    public DAOManagerException(final String string) {
        super(string);
    }

    /**
     * Constructor wtih throwable
     *
     * @param throwable Caused by
     */
    public DAOManagerException(final Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructor
     *
     * @param string    Message to display
     * @param throwable Caused by
     */
    public DAOManagerException(final String string, final Throwable throwable) {
        // getFactory uses this form to keep the reflection failure as the cause, so callers can
        // read the original error from getCause.
        super(string, throwable);
    }
}

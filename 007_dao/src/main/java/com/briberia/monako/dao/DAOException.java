package com.briberia.monako.dao;

/**
 * Unchecked Exception thrown as result of DAO operations.
 */
public class DAOException
        extends RuntimeException {

    /** default */
    public DAOException() {
    }

    /**
     * constructor
     *
     * @param msg Message to display
     */
    public DAOException(final String msg) {
        // Being a RuntimeException, this needs no catch; the throws clauses on DAO methods only
        // document it.
        super(msg);
    }

    /**
     * constructor
     *
     * @param cause caused by
     */
    public DAOException(final Throwable cause) {
        super(cause);
    }

    /**
     * constructor
     *
     * @param msg   Message to display
     * @param cause Caused by
     */
    public DAOException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}

package com.briberia.monako.dao;

/**
 * Indicates that an inserted bean's UUID or more generally one of unique columns of a particular bean
 * already exists in a problematic context, i.e. in a collection that must hold it uniquely
 */
public class AlreadyExistException
        extends Exception {
    /** UUID of the bean already existing */
    private String existentUUID;

    /**
     * default
     */
    public AlreadyExistException() {
    }

    /**
     * constructor
     *
     * @param string       Message to display
     * @param existentUUID UUID of the bean already in database
     */
    public AlreadyExistException(final String string, final String existentUUID) {
        super(string);
        this.existentUUID = existentUUID;
    }

    /**
     * constructor
     *
     * @param throwable Caused by
     */
    public AlreadyExistException(final Throwable throwable) {
        super(throwable);
    }

    /**
     * constructor
     *
     * @param string    Message to display
     * @param throwable Caused by
     */
    public AlreadyExistException(final String string, final Throwable throwable) {
        super(string, throwable);
    }

    /**
     * Access to the existent UUID (the one that prevents the addition)
     *
     * @return the UUID
     */
    public String getExistentUUID() {
        // Null unless the (message, UUID) constructor was used; the default and Throwable-based
        // constructors never set it.
        return existentUUID;
    }
}

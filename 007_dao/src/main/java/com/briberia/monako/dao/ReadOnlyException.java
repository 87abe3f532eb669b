package com.briberia.monako.dao;

/**
 * A ReadOnlyException will be thrown when caller
 * try delete or modifiy a bean from a readonly DB.
 */
public class ReadOnlyException extends Exception{

    /**
     * Checked. DAOTool.doClear catches it and silently skips that bean type, so a read-only store
     * leaves the clear unfinished without any error.
     */
    public ReadOnlyException() {
        super();
    }

    public ReadOnlyException(String message) {
        super(message);
    }

    public ReadOnlyException(Throwable cause) {
        super(cause);
    }

    public ReadOnlyException(String message, Throwable cause) {
        super(message, cause);
    }
}

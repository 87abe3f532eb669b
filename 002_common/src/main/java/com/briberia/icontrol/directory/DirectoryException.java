package com.briberia.icontrol.directory;

/**
 * The user directory could not be read or written.
 */
public class DirectoryException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message, with no cause.
     */
    public DirectoryException(String msg) {
        super(msg);
    }
}

package com.briberia.monako.command.spi;

/**
 * Thrown when a class asked for is not a command class that can be instantiated.
 */
public class InvalidCommandClassInterface extends Exception {

    /**
     * Fixed serial version; change it only when the serialized form changes.
     */
    private static final long serialVersionUID = 1L;

    public InvalidCommandClassInterface(String message) {
        super(message);
    }

    public InvalidCommandClassInterface(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.briberia.monako.command.spi;

/**
 * Thrown when a command, in text or binary form, cannot be parsed.
 */
public class ParsingErrorException extends Exception {

    /**
     * Fixed serial version; change it only when the serialized form changes.
     */
    private static final long serialVersionUID = 1L;

    public ParsingErrorException(String message) {
        super(message);
    }

    public ParsingErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}

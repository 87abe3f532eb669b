package com.briberia.monako.sam.parser;

/**
 * Thrown when the catalog cannot be read or does not follow its format.
 */
public class ParserException extends Exception {

    /**
     * A fixed serial version keeps serialized exceptions readable while the class's fields stay
     * the same.
     */
    private static final long serialVersionUID = 1L;

    public ParserException(String message) {
        super(message);
    }

    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.briberia.monako.command.spi;

/**
 * Thrown when a command cannot be executed.
 */
public class CommandExecutorException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommandExecutorException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public CommandExecutorException(String message, Throwable cause) {
        super(message, cause);
    }
}

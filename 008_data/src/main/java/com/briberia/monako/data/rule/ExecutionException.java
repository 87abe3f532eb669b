package com.briberia.monako.data.rule;

/**
 * Checked exception thrown when a rule fails to run.
 */
public class ExecutionException extends Exception {

    /**
     * A checked exception, so callers must catch or declare it.
     */
    public ExecutionException(String message) {
        super(message);
    }

    public ExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}

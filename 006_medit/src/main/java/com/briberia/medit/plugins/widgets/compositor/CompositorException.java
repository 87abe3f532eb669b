/*
 * Unchecked exception for compositor failures, so callers need not catch it; the four constructors
 * simply pass through to RuntimeException's.
 */
package com.briberia.medit.plugins.widgets.compositor;

public class CompositorException extends RuntimeException {
    public CompositorException() {
    }

    public CompositorException(String message) {
        super(message);
    }

    public CompositorException(Throwable cause) {
        super(cause);
    }

    public CompositorException(String message, Throwable cause) {
        super(message, cause);
    }
}

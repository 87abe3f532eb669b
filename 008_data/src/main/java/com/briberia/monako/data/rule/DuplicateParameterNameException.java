/*
 * Checked exception that AbstractRule's constructor throws when two rule parameters share a name;
 * each constructor passes its message and cause straight to Exception.
 */
package com.briberia.monako.data.rule;

public class DuplicateParameterNameException extends Exception {

    /**
     * @see Exception#Exception()
     */
    public DuplicateParameterNameException() {
        super();
    }

    /**
     * @see Exception#Exception(String)
     */
    public DuplicateParameterNameException(String message) {
        super(message);
    }

    /**
     * @see Exception#Exception(String,Throwable)
     */
    public DuplicateParameterNameException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @see Exception#Exception(Throwable)
     */
    public DuplicateParameterNameException(Throwable cause) {
        super(cause);
    }
}

package com.briberia.monako.data.exception;

/**
 * This exception will be thrown if a parameter is out of range
 */
public class OutOfRangeException extends DataException {

    /**
     * Same constructors as DataException, so it can be caught as either type.
     */
    public OutOfRangeException() {
        super();
    }

    public OutOfRangeException(String _arg0) {
        super(_arg0);
    }

    public OutOfRangeException(Throwable _arg0) {
        super(_arg0);
    }

    public OutOfRangeException(String _arg0, Throwable _arg1) {
        super(_arg0, _arg1);
    }
}

package com.briberia.monako.data.bean;

/**
 * Thrown when an error occured with the bean URI encoder interface.
 *
 */
public class BeanURIEncoderException extends Exception {

    /**
     * Constructs a BeanURIEncoderException with no detail message.  A
     * detail message is a String that describes this particular exception.
     */
    public BeanURIEncoderException() {
    }

    /**
     * Constructs a BeanURIEncoderException with the specified detail
     * message.  A detail message is a String that describes this particular
     * exception.
     *
     * @param s the String that contains a detailed message
     */
    public BeanURIEncoderException(String s) {
        // The message is returned by getMessage() and may be null.
        super(s);
    }
    
    /**
     * Constructs a new exception with the specified cause and a detail message of <tt>(cause==null ? null : cause.toString())</tt>
     * (which typically contains the class and detail message of cause).
     *
     * @param e the cause (which is saved for later retrieval by the <tt>Throwable.getCause()</tt> method). (A <tt>null</tt> value is permitted, and indicates that the cause is nonexistent or unknown).
     */
    public BeanURIEncoderException(Throwable e) {
        // The message defaults to the cause's toString(), or null when the cause is null.
        super(e);
    }
    
    /**
     * Constructs a new exception with the specified detail message and cause.
     *
     * @param message the detail message (which is saved for later retrieval by the <tt>Throwable.getMessage()</tt> method).
     * @param cause the cause (which is saved for later retrieval by the <tt>Throwable.getCause()</tt> method). (A <tt>null</tt> value is permitted, and indicates that the cause is nonexistent or unknown).
     */
    public BeanURIEncoderException(String message, Throwable cause) {
        // Used by BeanURIEncoderManager to wrap URISyntaxException while keeping the cause for
        // later retrieval.
        super(message,cause);
    }

}

package com.briberia.medit.persistence;

/**
 * A checked exception thrown for calibration values that are not recognized. It adds no fields,
 * and its four constructors pass their arguments straight to Exception.
 */
public class UnknownCalibrationValue extends Exception {

  /**
   * Constructs a <code>UnknownCalibrationValue</code> with no detail message. 
   */
  public UnknownCalibrationValue() {
      super();
  }

  /**
   * Constructs an <code>UnknownCalibrationValue</code> with the specified detail message. 
   * @param   s   the detail message.
   */
  public UnknownCalibrationValue(String s) {
      super(s);
  }

  /**
   * Constructs a new exception with the specified detail message and
   * cause.
   * 
   * <p>Note that the detail message associated with <code>cause</code> is
   * <i>not</i> automatically incorporated in this exception's detail
   * message.
   * 
   * @param message
   *            the detail message (which is saved for later retrieval by
   *            the {@link Throwable#getMessage()} method).
   * @param cause
   *            the cause (which is saved for later retrieval by the
   *            {@link Throwable#getCause()} method). (A <tt>null</tt>
   *            value is permitted, and indicates that the cause is
   *            nonexistent or unknown.)
   */
  public UnknownCalibrationValue(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructs a new exception with the specified cause and a
   * detail message of <tt>(cause==null ? null : cause.toString())</tt>
   * (which typically contains the class and detail message of
   * <tt>cause</tt>). This constructor is useful for exceptions
   * that are little more than wrappers for other throwables.
   * 
   * @param cause
   *            the cause (which is saved for later retrieval by the
   *            {@link Throwable#getCause()} method). (A <tt>null</tt>
   *            value is permitted, and indicates that the cause is
   *            nonexistent or unknown.)
   */
  public UnknownCalibrationValue(Throwable cause) {
    super(cause);
  }

}

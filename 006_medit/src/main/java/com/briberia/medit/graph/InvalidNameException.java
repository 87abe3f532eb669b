package com.briberia.medit.graph;

/**
 * Thrown to indicate that the application user tries to use an invalid name.
 *
 */
public class InvalidNameException extends Exception {

	/**
	 * Constructs a new invalid exception with null as its detail message.
	 */
	public InvalidNameException() {
		// Checked exception raised by name validation for blank, duplicate, or non-numeric-suffix
		// names.
		super();
	}

	/**
	 * Constructs a new invalid exception with the specified detail message.
	 * @param message
	 */
	public InvalidNameException(String message) {
		super(message);
	}

	/**
	 * Constructs a new invalid exception with the specified cause.
	 * @param cause
	 */
	public InvalidNameException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs a new invalid exception with the specified detail message and cause.
	 * @param message
	 * @param cause
	 */
	public InvalidNameException(String message, Throwable cause) {
		super(message, cause);
	}

}

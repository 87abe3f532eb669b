/*
 * Checked exception with the four standard Exception constructors, each passing its arguments
 * straight to the superclass.
 */
package com.briberia.medit.util;

public class AlreadyExistException extends Exception {
	public AlreadyExistException() {
		super();
	}

	public AlreadyExistException(String message) {
		super(message);
	}

	public AlreadyExistException(Throwable tw) {
		super(tw);
	}

	public AlreadyExistException(String message, Throwable cause) {
		super(message, cause);
	}
}

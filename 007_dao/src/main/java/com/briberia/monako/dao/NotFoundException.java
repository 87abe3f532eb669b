package com.briberia.monako.dao;

/**
 * A NotFoundException will be thrown when the bean was not found in the
 * database.
 */
public class NotFoundException extends Exception {
	/**
	 * Checked, so callers must handle a missing bean explicitly.
	 */
	public NotFoundException() {
		super();
	}

	public NotFoundException(String message) {
		super(message);
	}

	public NotFoundException(Throwable cause) {
		super(cause);
	}

	public NotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}

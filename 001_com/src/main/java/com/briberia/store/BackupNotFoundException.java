/*
 * Checked exception for when no suitable backup can be found; each constructor only passes its
 * message and cause on to Exception.
 */
package com.briberia.store;

/**
 * <p>Thrown when a suitable backup cannot be found.</p>
 */
public class BackupNotFoundException extends Exception {

	private static final long serialVersionUID = -4687918521708039671L;

	public BackupNotFoundException() {
		super();
	}

	public BackupNotFoundException(String message) {
		super(message);
	}

	public BackupNotFoundException(Throwable cause) {
		super(cause);
	}

	public BackupNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
	
}

package com.briberia.commons.lang;

/**
 * Thrown when a service (see {@link Serviceable}) or a remote management resource cannot be
 * started, reached or used.
 */
public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message becomes the cause's toString, as Exception(Throwable) sets it.
	 */
	public ServiceException(Throwable cause) {
		super(cause);
	}
}

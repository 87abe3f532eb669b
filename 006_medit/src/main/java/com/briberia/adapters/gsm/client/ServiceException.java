package com.briberia.adapters.gsm.client;

/**
 * An alarm service could not do what was asked.
 */
public class ServiceException extends com.briberia.commons.lang.ServiceException {

	/**
	 * This class has the same simple name as its superclass, which is why the superclass is
	 * written out in full.
	 */
	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}

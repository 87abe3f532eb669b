package com.briberia.icontrol.web.region;

/**
 * Thrown when a SMIL layout element cannot be read: a region without an id or a root layout
 * without a size.
 */
public class InvalidSMILLayoutException extends Exception {

	/**
	 * Layout also wraps bad coordinate text as "region id: message".
	 */
	public InvalidSMILLayoutException(String message) {
		super(message);
	}
}

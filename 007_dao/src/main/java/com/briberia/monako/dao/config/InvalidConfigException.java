/*
 * Unchecked exception raised by the config classes when the XML cannot be parsed or lacks required
 * attributes, so callers need not declare it.
 */
package com.briberia.monako.dao.config;

public class InvalidConfigException extends RuntimeException {

	
	public InvalidConfigException() {
		super();
	}

	public InvalidConfigException(String msg) {
		super(msg);
	}

	public InvalidConfigException(Throwable t) {
		super(t);
	}

	public InvalidConfigException(String msg, Throwable t) {
		super(msg, t);
	}
}

/*
 * Checked exception type whose four constructors pass an optional message and cause straight
 * through to Exception.
 */
package com.briberia.medit.plugins.action;

public class InvalidActionScriptException extends Exception {

	public InvalidActionScriptException() {
		super();
	}

	public InvalidActionScriptException(String message) {
		super(message);
	}

	public InvalidActionScriptException(Throwable cause) {
		super(cause);
	}

	public InvalidActionScriptException(String message, Throwable cause) {
		super(message, cause);
	}

}

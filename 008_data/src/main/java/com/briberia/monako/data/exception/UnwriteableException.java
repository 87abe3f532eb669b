/*
 * Checked DataException subtype that XPointControlImpl throws when a pcode cannot be created,
 * built or written.
 */
package com.briberia.monako.data.exception;

public class UnwriteableException extends DataException {

	public UnwriteableException() {
		super();
	}

	public UnwriteableException(String arg0) {
		super(arg0);
	}

	public UnwriteableException(Throwable arg0) {
		super(arg0);
	}

	public UnwriteableException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}

/*
 * Checked base exception for data-layer failures, which UnwriteableException and
 * AbsentCardException extend.
 */
package com.briberia.monako.data.exception;

public class DataException extends Exception {

	public DataException() {
		super();
	}

	public DataException(String arg0) {
		super(arg0);
	}

	public DataException(Throwable arg0) {
		super(arg0);
	}

	public DataException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}

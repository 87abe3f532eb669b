package com.briberia.store.hibernatedb.util;

/**
 * Checked exception carrying either a wrapped cause or a plain message.
 */
public class StoreJdbcWrapperException extends Exception {
	/**
	 * Wraps an exception.
	 * 
	 * @param e 	exception to wrap.
	 */
	public StoreJdbcWrapperException(Exception e) {
		super(e);
	}
	
	/**
	 * Creates an exception with a message.
	 * 
	 * @param msg 	exception message.
	 */
	public StoreJdbcWrapperException(String msg) {
		super(msg);
	}
}

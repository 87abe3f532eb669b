/*
 * Checked exception thrown by DataFactory creators and user data methods; its constructors only
 * forward message and cause.
 */
package com.briberia.monako.data.spi;

public class DataFactoryException extends Exception {

	public DataFactoryException() {
		super();
	}

	public DataFactoryException(String param) {
		super(param);
	}

	public DataFactoryException(Throwable param) {
		super(param);
	}

	public DataFactoryException(String param1, Throwable param2) {
		super(param1, param2);
	}
   
}

/*
 * Checked exception for Writer write failures; its constructors forward message and cause
 * unchanged.
 */
package com.briberia.monako.data.spi;

public class WriterException extends java.lang.Exception {

	public WriterException() {
		super();
	}

	public WriterException(String param) {
		super(param);
	}

	public WriterException(String param1, Throwable param2) {
		super(param1, param2);
	}

	public WriterException(Throwable param) {
		super(param);
	}

}

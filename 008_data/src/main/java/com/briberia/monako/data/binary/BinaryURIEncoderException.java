/*
 * Checked exception for failures in binary URI encoding, such as an unmapped data type; the
 * constructors pass message and cause on to Exception.
 */
package com.briberia.monako.data.binary;

public class BinaryURIEncoderException extends Exception {

	public BinaryURIEncoderException() {
	}

	public BinaryURIEncoderException(String message) {
		super(message);
	}

	public BinaryURIEncoderException(Throwable cause) {
		super(cause);
	}

	public BinaryURIEncoderException(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.briberia.store;

/**
 * <p>Unchecked exception type thrown by Stores when a non-recoverable
 * error scenario occurs</p>
 */
public class StoreRuntimeException extends RuntimeException {

	/**
	 * Fixed serialization id; keep it stable so serialized instances remain readable.
	 */
	private static final long serialVersionUID = 4783742804411714852L;

	public StoreRuntimeException() {
		super();
	}

	public StoreRuntimeException(String message) {
		super(message);
	}

	public StoreRuntimeException(Throwable cause) {
		super(cause);
	}

	public StoreRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	
	
}

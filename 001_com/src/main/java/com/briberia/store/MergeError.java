package com.briberia.store;

/**
 * <p>Used to indicate a non-mergeable error during the merge of a database
 * backup - e.g during the merge of the resource<br/>
 * <bq>{@code /db/me/CaptainMirandasList.xml}</bq></p>
 */
public class MergeError extends Exception {

	/**
	 * Fixed serialization id; keep it stable so serialized merge errors remain compatible across
	 * builds.
	 */
	private static final long serialVersionUID = -2955820573147957604L;

	public MergeError() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public MergeError(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public MergeError(String message) {
		// Used for failures that cannot be resolved by the merge strategy, unlike MergeConflict.
		super(message);
	}

	/**
	 * @param cause
	 */
	public MergeError(Throwable cause) {
		super(cause);
	}

	
	
}

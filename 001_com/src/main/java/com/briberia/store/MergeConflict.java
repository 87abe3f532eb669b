package com.briberia.store;

/**
 * <p>Thrown to indicate a merge conflict occurred whilst merging of a backup. An
 * underlying {@code cause} should be provided indication the offending resource
 * (if a single resource was the offender)</p>
 */
public class MergeConflict extends Exception {
	
	/**
	 * Fixed serialization id; changing it makes previously serialized conflicts unreadable on
	 * deserialization.
	 */
	private static final long serialVersionUID = -1554850109056167780L;

	public MergeConflict() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public MergeConflict(String message, Throwable cause) {
		// The cause should name the offending resource when a single resource produced the
		// conflict.
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public MergeConflict(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public MergeConflict(Throwable cause) {
		super(cause);
	}

	
}

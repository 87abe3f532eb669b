package com.briberia.monako.data.binary;

/**
 * A BinaryListener is notified if a binary source has changed its loaded
 * binary. The notification contains the new loaded binary.
 */
public interface BinaryListener {

	/**
	 * Invoked if the BinarySource has changed.
	 */
	public void update(byte[] data);
}

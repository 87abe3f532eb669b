package com.briberia.monako.data.types.dtvcc;

public interface ServicePresenceListener {

	/**
	 * Called with the new presence state, reported by isPresent.
	 */
	public void onStateChanged( boolean isPresent );

	/**
	 * @return Presence checking timeout
	 */
	public long getTimeout();
	
	/**
	 * Sets presence checking timeout
	 * @param timeout the timeout to set
	 */
	public void setTimeout(long timeout);
	
	/**
	 * @return Whether the service is currently present
	 */
	public boolean isPresent();
}

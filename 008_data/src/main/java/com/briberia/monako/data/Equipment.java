package com.briberia.monako.data;

/**
 * Denotes an equipment that is a piece of hardware that controls other pieces of hardware.
 */
public interface Equipment  extends Probing {
	
	
    /**
     * Tag identifying equipment data.
     */
    public static final String TAG = "equipment";

	/**
	 * Gets the cluster where this piece of hardware is installed.
	 * @return the cluster that controls (direct or remotely) this device
	 */
	public Cluster getCluster();

}

package com.briberia.monako.data;

/**
 * List of the ports that exist on a capture head
 *
 */
public interface Head extends Device {

	/** 
	 * Get the list of the ports on this head
	 *
	 * @return Port[] array
	 */
	public Port[] getPorts();
	
}

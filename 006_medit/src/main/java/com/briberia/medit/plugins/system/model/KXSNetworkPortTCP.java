package com.briberia.medit.plugins.system.model;

import com.briberia.monako.sam.hat.PortBlock;

/**
 * A port used to carry IP traffic
 */
public class KXSNetworkPortTCP implements KXSPort {
	private final PortBlock portBlock;

	public KXSNetworkPortTCP(PortBlock portBlock) {
		this.portBlock = portBlock;
	}
	/**
	 * Get the samblock of the port.
	 */
	public PortBlock getPortBlock() {
		return portBlock;
	}

	/**
	 * Get the friendly name that can be displayed on a label in the graphical
	 * user interface. Should not return null.
	 */
	public String getFriendlyName() {
		// Fixed label, never null.
		return "Network (TCP/IP)";
	}

}

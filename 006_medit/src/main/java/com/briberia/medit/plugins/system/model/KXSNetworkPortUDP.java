/*
 * Wraps a PortBlock in the KXSPort type and gives it a fixed friendly name that labels it as a
 * UDP/IP network port.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.monako.sam.hat.PortBlock;

public class KXSNetworkPortUDP implements KXSPort {

    private final PortBlock portBlock;

    public KXSNetworkPortUDP(PortBlock portBlock) {
        this.portBlock = portBlock;
    }

    public PortBlock getPortBlock() {
        return this.portBlock;
    }
    
    @Override
    public String getFriendlyName() {
        return "Network (UDP/IP)";
    }

}

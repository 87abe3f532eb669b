package com.briberia.icontrol.service;

import java.net.InetAddress;

import net.jini.entry.AbstractEntry;

/**
 * Lookup attribute: the host a service runs on.
 */
public class ServiceHost extends AbstractEntry {

    private static final long serialVersionUID = 1L;

    /**
     * A public field, as entries require; a null in a template matches any host.
     */
    public InetAddress address;

    public ServiceHost() {
    }

    public ServiceHost(InetAddress address) {
        this.address = address;
    }

    public InetAddress getAddress() {
        return address;
    }
}

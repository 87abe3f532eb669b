package com.briberia.icontrol.service;

import net.jini.entry.AbstractEntry;

/**
 * Lookup attribute: Short identifier of a service.
 */
public class MirandaShortID extends AbstractEntry {

    private static final long serialVersionUID = 1L;

    public String value;

    /**
     * Public no-argument constructor and public field, as Jini entries require.
     */
    public MirandaShortID() {
    }

    public MirandaShortID(String value) {
        this.value = value;
    }
}

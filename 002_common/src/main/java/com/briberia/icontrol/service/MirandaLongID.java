package com.briberia.icontrol.service;

import net.jini.entry.AbstractEntry;

/**
 * Lookup attribute: Long identifier of a service (host, kind, name and instance).
 */
public class MirandaLongID extends AbstractEntry {

    private static final long serialVersionUID = 1L;

    public String value;

    /**
     * Jini entries need a public no-argument constructor and public fields.
     */
    public MirandaLongID() {
    }

    public MirandaLongID(String value) {
        this.value = value;
    }
}

package com.briberia.icontrol.service;

import net.jini.entry.AbstractEntry;

/**
 * Lookup attribute: Place of a service in the logical tree of services, levels separated by "!@#$".
 */
public class LogicalPath extends AbstractEntry {

    private static final long serialVersionUID = 1L;

    /**
     * Public, so the lookup service matches on it; null in a template matches any value.
     */
    public String value;

    public LogicalPath() {
    }

    public LogicalPath(String value) {
        this.value = value;
    }
}

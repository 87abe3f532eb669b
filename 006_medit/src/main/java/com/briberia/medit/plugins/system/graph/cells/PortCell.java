package com.briberia.medit.plugins.system.graph.cells;

import com.briberia.medit.plugins.system.model.PortSource;

import org.jgraph.graph.DefaultPort;

/**
 * <p>Title: PortCell</p>
 * <p>Description: Port representation for a device inside a JGraph.</p>
 */
public class PortCell extends DefaultPort {
    private PortSource portSource;

    public PortCell(PortSource portSource) {
        this.portSource = portSource;
    }

    /**
     * Drops the source reference only; the port stays attached to its parent cell.
     */
    public void clean() {
        portSource = null;
    }

    public PortSource getPortSource() {
        return portSource;
    }
}

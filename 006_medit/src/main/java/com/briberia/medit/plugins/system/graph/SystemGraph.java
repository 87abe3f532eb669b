/*
 * Configures a JGraph so users can only connect and disconnect edges through visible ports, while
 * cells stay fixed and cannot be edited.
 */
package com.briberia.medit.plugins.system.graph;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphModel;

/**
 * Simple subclass of the JGraph for customized capabilities.
 */
public class SystemGraph extends JGraph {
    /**
     * Creates an empty subclassed SystemGraph.
     */
    public SystemGraph() {
        // Each instance gets its own fresh, empty model.
        super(new DefaultGraphModel());
        setPortsVisible(true);
        setGridEnabled(false);
        setBendable(false);
        setConnectable(true);
        setDisconnectable(true);
        setDisconnectOnMove(false);
        setDragEnabled(false);
        setDropEnabled(false);
        setMoveable(false);
        setEditable(false);
        setInvokesStopCellEditing(true);
        setCloneable(false);
        // An edge dropped on a cell attaches to that cell's default port, so it need not land
        // exactly on a port.
        setJumpToDefaultPort(true);
    }
}

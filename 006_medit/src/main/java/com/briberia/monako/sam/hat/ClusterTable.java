package com.briberia.monako.sam.hat;

import com.briberia.commons.util.URITreeNode;
import com.briberia.monako.sam.Cluster;
import com.briberia.monako.sam.Frame;
import com.briberia.monako.sam.Port;
import com.briberia.monako.sam.hat.spi.EquipmentPhysicalConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The root block of an equipment: its cluster, with the frames and the ports of the system. Its URI
 * is {@value #ROOT_URI}.
 */
public class ClusterTable extends BlockObject {

    public static final String ROOT_URI = "miranda.monako.daq://local";

    private final List<FrameTable> frames = new ArrayList<FrameTable>();
    private final List<PortBlock> ports = new ArrayList<PortBlock>();

    public ClusterTable(EquipmentPhysicalConfiguration configuration, Cluster cluster) {
        // No parent, so this is the root; every other block URI is derived from ROOT_URI through
        // createChild.
        super(configuration, null, cluster, URITreeNode.create(ROOT_URI));
        // The root is registered before its frames and ports are built.
        configuration.getRegistry().register(this);
        // Frames first, then ports, each in the cluster's order; the arrays returned below keep
        // that order.
        for (Frame frame : cluster.getFrames()) {
            frames.add(new FrameTable(this, frame));
        }
        for (Port port : cluster.getPorts()) {
            ports.add(new PortBlock(this, port));
        }
    }

    public Cluster getCluster() {
        return (Cluster) getModel();
    }

    /**
     * Returns a new array, so callers cannot change the list.
     */
    public FrameTable[] getFrameTables() {
        return frames.toArray(new FrameTable[frames.size()]);
    }

    public PortBlock[] getPortBlockArray() {
        return ports.toArray(new PortBlock[ports.size()]);
    }

    public BlockRegistry getRegistry() {
        return getConfiguration().getRegistry();
    }

    @Override
    public String getPath() {
        // A model path takes precedence; otherwise the escaped name after "///", e.g. "///Rack"
        // for a cluster named Rack when escaping leaves it unchanged.
        return getModel().getPath() != null ? getModel().getPath() : "///" + escape(getModel().getName());
    }

    @Override
    public void visit(HATVisitor visitor) {
        visitor.accept(this);
    }
}

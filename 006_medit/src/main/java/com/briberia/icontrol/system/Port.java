package com.briberia.icontrol.system;

import java.util.ArrayList;
import java.util.List;

/**
 * A port of an {@link Equipment} of the {@link SystemGraph}: its ID is unique within the
 * equipment (for example "port:v3"). An internal port is wired inside the frame and is not offered
 * to the user. The connections are kept by the graph ({@link SystemGraph#addConnection}).
 */
public abstract class Port {

    private final Equipment equipment;
    private final String id;
    private final String friendlyName;
    private String label;
    private final boolean internalPort;
    /**
     * Filled and emptied only by SystemGraph, which keeps these lists in step with its own set of
     * connections.
     */
    private final List<Connection> connections = new ArrayList<Connection>();

    protected Port(Equipment equipment, String id, String friendlyName, String label, boolean internalPort) {
        this.equipment = equipment;
        this.id = id;
        this.friendlyName = friendlyName;
        this.label = label;
        this.internalPort = internalPort;
    }

    public Equipment getEquipment() {
        return equipment;
    }

    public String getID() {
        return id;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isInternalPort() {
        return internalPort;
    }

    public boolean isConnected() {
        return !connections.isEmpty();
    }

    /**
     * A new array on each call, so callers may iterate over it while the graph changes.
     */
    public Connection[] getConnections() {
        return connections.toArray(new Connection[connections.size()]);
    }

    /**
     * Package-private, so only the graph in this package changes the connections.
     */
    void addConnection(Connection connection) {
        connections.add(connection);
    }

    void removeConnection(Connection connection) {
        connections.remove(connection);
    }

    public String toString() {
        // For example "<uuid>:port:v3".
        return equipment.getUUID() + ":" + id;
    }
}

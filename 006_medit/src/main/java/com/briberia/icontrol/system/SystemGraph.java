package com.briberia.icontrol.system;

import com.briberia.icontrol.system.config.SystemGraphData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The ties of a system: its equipments, by UUID, and the connections from their outputs to their
 * inputs. Every change marks the graph modified and is told to the listeners.
 */
public class SystemGraph {

    private static final Log log = LogFactory.getLog(SystemGraph.class);

    /**
     * Insertion-ordered, so equipments and connections are listed in the order they were added.
     */
    private final Map<String, Equipment> equipments = new LinkedHashMap<String, Equipment>();
    private final Set<Connection> connections = new LinkedHashSet<Connection>();
    private final List<SystemGraphListener> listeners = new ArrayList<SystemGraphListener>();
    private boolean modified;

    /**
     * Creates the graph stored in this data: each equipment through the
     * {@link EquipmentFactoryManager factory}, then each connection whose two ports exist.
     * Equipments of an unknown type and connections to missing ports are left out. The new graph
     * is not modified.
     */
    public static SystemGraph createSystemGraph(SystemGraphData data) {
        SystemGraph graph = new SystemGraph();
        EquipmentFactory factory = EquipmentFactoryManager.getFactory();
        for (EquipmentData equipmentData : data.getEquipments()) {
            // The properties are passed as a copy, so the factory cannot change the stored data.
            Equipment equipment = factory.createEquipment(equipmentData.getType(),
                    new LinkedHashMap<String, String>(equipmentData.getProperties()));
            if (equipment == null) {
                log.warn("Equipment of type '" + equipmentData.getType() + "' " + equipmentData.getProperties()
                        + " could not be created.");
            } else {
                graph.addEquipment(equipment);
            }
        }
        // Equipments are added first, so the connections below can find their ports.
        for (ConnectionData c : data.getConnections()) {
            Equipment from = graph.getEquipment(c.getOutputEquipmentUUID());
            Equipment to = graph.getEquipment(c.getInputEquipmentUUID());
            Output output = from == null ? null : from.getOutput(c.getOutputID());
            Input input = to == null ? null : to.getInput(c.getInputID());
            if (output == null || input == null) {
                log.warn("Connection " + c.getOutputEquipmentUUID() + ":" + c.getOutputID() + " -> "
                        + c.getInputEquipmentUUID() + ":" + c.getInputID() + " has a missing port.");
            } else {
                graph.addConnection(new Connection(output, input));
            }
        }
        // addEquipment and addConnection marked the graph modified. A graph just read matches its
        // stored data.
        graph.setModified(false);
        return graph;
    }

    public Collection<Equipment> getEquipments() {
        return Collections.unmodifiableCollection(equipments.values());
    }

    /**
     * @return the equipment of this UUID, or null
     */
    public Equipment getEquipment(String uuid) {
        return equipments.get(uuid);
    }

    public Collection<Connection> getConnections() {
        return Collections.unmodifiableCollection(connections);
    }

    /**
     * Adds the equipment, in place of any equipment of the same UUID.
     */
    public void addEquipment(Equipment equipment) {
        Equipment old = equipments.get(equipment.getUUID());
        // Removing the old one first drops its connections and tells the listeners
        // equipmentRemoved before equipmentAdded. The new equipment then comes last in the order,
        // not in the old one's place.
        if (old != null) {
            removeEquipment(old);
        }
        equipments.put(equipment.getUUID(), equipment);
        modified = true;
        for (SystemGraphListener listener : getListeners()) {
            listener.equipmentAdded(equipment);
        }
    }

    /**
     * Removes the equipment and the connections of its ports.
     */
    public void removeEquipment(Equipment equipment) {
        // Compared by identity, so another instance with the same UUID is not removed.
        if (equipments.get(equipment.getUUID()) != equipment) {
            return;
        }
        // Iterates over a copy because removeConnection changes the set. Connections go before the
        // equipment, so listeners hear connectionRemoved first.
        for (Connection connection : new ArrayList<Connection>(connections)) {
            if (connection.getOutput().getEquipment() == equipment || connection.getInput().getEquipment() == equipment) {
                removeConnection(connection);
            }
        }
        equipments.remove(equipment.getUUID());
        modified = true;
        for (SystemGraphListener listener : getListeners()) {
            listener.equipmentRemoved(equipment);
        }
    }

    /**
     * Adds the connection unless the graph has it already.
     */
    public void addConnection(Connection connection) {
        // Uses Connection's equals and hashCode. A duplicate changes nothing and fires no event.
        // The ports are updated only after the set accepts, so they never hold a connection twice.
        if (!connections.add(connection)) {
            return;
        }
        connection.getOutput().addConnection(connection);
        connection.getInput().addConnection(connection);
        modified = true;
        for (SystemGraphListener listener : getListeners()) {
            listener.connectionAdded(connection);
        }
    }

    public void addConnections(Collection<? extends Connection> connections) {
        for (Connection connection : connections) {
            addConnection(connection);
        }
    }

    public void removeConnection(Connection connection) {
        // A connection the graph does not hold is ignored, and its ports are left untouched.
        if (!connections.remove(connection)) {
            return;
        }
        connection.getOutput().removeConnection(connection);
        connection.getInput().removeConnection(connection);
        modified = true;
        for (SystemGraphListener listener : getListeners()) {
            listener.connectionRemoved(connection);
        }
    }

    public void removeConnections(Collection<? extends Connection> connections) {
        // Copied so the caller may pass getConnections(), a view of the very set this loop
        // changes.
        for (Connection connection : new ArrayList<Connection>(connections)) {
            removeConnection(connection);
        }
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * The only way to clear the flag. Every change sets it again.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void addListener(SystemGraphListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SystemGraphListener listener) {
        listeners.remove(listener);
    }

    private List<SystemGraphListener> getListeners() {
        // A copy, so a listener may add or remove listeners while being told.
        return new ArrayList<SystemGraphListener>(listeners);
    }
}

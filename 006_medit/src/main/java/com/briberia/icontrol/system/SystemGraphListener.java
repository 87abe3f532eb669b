package com.briberia.icontrol.system;

/**
 * Told of the equipments and connections added to and removed from a {@link SystemGraph}.
 */
public interface SystemGraphListener {

    /**
     * Each method is called after the change, on every listener of the graph.
     */
    void equipmentAdded(Equipment equipment);

    void equipmentRemoved(Equipment equipment);

    void connectionAdded(Connection connection);

    void connectionRemoved(Connection connection);
}

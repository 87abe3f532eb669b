package com.briberia.icontrol.system;

/**
 * An output port of an {@link Equipment}; it feeds the inputs connected to it.
 */
public class Output extends Port {

    /**
     * Like Input, it gets its connections only through SystemGraph.addConnection.
     */
    public Output(Equipment equipment, String id, String friendlyName, String label, boolean internalPort) {
        super(equipment, id, friendlyName, label, internalPort);
    }
}

package com.briberia.icontrol.system;

/**
 * An input port of an {@link Equipment}; it is fed by the outputs connected to it.
 */
public class Input extends Port {

    public Input(Equipment equipment, String id, String friendlyName, String label, boolean internalPort) {
        super(equipment, id, friendlyName, label, internalPort);
    }

    /**
     * @return the outputs feeding this input, in the order their connections were added
     */
    public Output[] getConnectedOutputs() {
        // One entry per connection. The array is built from a copy, so later changes to the graph
        // do not alter it.
        Connection[] connections = getConnections();
        Output[] outputs = new Output[connections.length];
        for (int i = 0; i < connections.length; i++) {
            outputs[i] = connections[i].getOutput();
        }
        return outputs;
    }
}

package com.briberia.icontrol.system;

import java.util.ArrayList;
import java.util.List;

/**
 * An equipment of the {@link SystemGraph} (a router level, a router card, an input card, the
 * channel table, the monitor wall...), identified by its UUID, with its inputs and outputs.
 * Subclasses add their ports and tell how they are stored ({@link #getEquipmentData()}).
 */
public abstract class Equipment {

    /**
     * Key of the equipment in SystemGraph. Another equipment with the same UUID replaces this one
     * there.
     */
    private final String uuid;
    private String friendlyName;
    private final List<Input> inputs = new ArrayList<Input>();
    private final List<Output> outputs = new ArrayList<Output>();

    protected Equipment(String uuid, String friendlyName) {
        this.uuid = uuid;
        this.friendlyName = friendlyName;
    }

    public String getUUID() {
        return uuid;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * @return a new array of the inputs, in the order they were added
     */
    public Input[] getInputs() {
        return inputs.toArray(new Input[inputs.size()]);
    }

    /**
     * @return a new array of the outputs, in the order they were added
     */
    public Output[] getOutputs() {
        return outputs.toArray(new Output[outputs.size()]);
    }

    /**
     * @return the input of this ID, or null
     */
    public Input getInput(String id) {
        for (Input input : inputs) {
            // The first port with that ID wins. A null ID matches none.
            if (input.getID().equals(id)) {
                return input;
            }
        }
        return null;
    }

    /**
     * @return the output of this ID, or null
     */
    public Output getOutput(String id) {
        for (Output output : outputs) {
            if (output.getID().equals(id)) {
                return output;
            }
        }
        return null;
    }

    /**
     * Any port that is not an Input is cast to Output, so a Port of another kind fails here with a
     * ClassCastException.
     */
    protected void addPort(Port port) {
        if (port instanceof Input) {
            inputs.add((Input) port);
        } else {
            outputs.add((Output) port);
        }
    }

    /**
     * Removes a port that has no connection left.
     */
    protected void removePort(Port port) {
        // A port sits in only one of the two lists, so the other removal does nothing. Connections
        // the port still holds are not dropped from the graph here.
        inputs.remove(port);
        outputs.remove(port);
    }

    /**
     * @return the type and properties from which this equipment is created again
     */
    public abstract EquipmentData getEquipmentData();

    public String toString() {
        return uuid;
    }
}

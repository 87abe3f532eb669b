package com.briberia.icontrol.system;

/**
 * A link of the {@link SystemGraph} from an output of one equipment to an input of another. Two
 * connections between the same ports are equal.
 */
public class Connection {

    private final Output output;
    private final Input input;

    public Connection(Output output, Input input) {
        this.output = output;
        this.input = input;
    }

    public Output getOutput() {
        return output;
    }

    public Input getInput() {
        return input;
    }

    /**
     * @return the stored form of this connection: both ports by equipment UUID and port ID
     */
    public ConnectionData getConnectionData() {
        // Both ports must belong to equipments. Their UUIDs and port IDs are what the stored form
        // keeps.
        return new ConnectionData(output.getEquipment().getUUID(), output.getID(), input.getEquipment().getUUID(),
                input.getID());
    }

    public boolean equals(Object o) {
        // Ports are compared by identity, not by equals, which matches hashCode.
        return o instanceof Connection && ((Connection) o).output == output && ((Connection) o).input == input;
    }

    public int hashCode() {
        // Identity hashes keep hashCode consistent with the identity comparison in equals.
        return System.identityHashCode(output) * 31 + System.identityHashCode(input);
    }

    public String toString() {
        return output + " -> " + input;
    }
}

package com.briberia.icontrol.system;

/**
 * The stored form of a {@link Connection}: the output and the input, each as equipment UUID and
 * port ID.
 */
public class ConnectionData {

    private final String outputEquipmentUUID;
    private final String outputID;
    private final String inputEquipmentUUID;
    private final String inputID;

    /**
     * The output comes first, then the input, each as equipment UUID then port ID. Swapping the
     * pairs reverses the link.
     */
    public ConnectionData(String outputEquipmentUUID, String outputID, String inputEquipmentUUID, String inputID) {
        this.outputEquipmentUUID = outputEquipmentUUID;
        this.outputID = outputID;
        this.inputEquipmentUUID = inputEquipmentUUID;
        this.inputID = inputID;
    }

    public String getOutputEquipmentUUID() {
        return outputEquipmentUUID;
    }

    public String getOutputID() {
        return outputID;
    }

    public String getInputEquipmentUUID() {
        return inputEquipmentUUID;
    }

    public String getInputID() {
        return inputID;
    }
}

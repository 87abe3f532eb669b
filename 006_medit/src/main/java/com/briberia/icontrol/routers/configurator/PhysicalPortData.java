package com.briberia.icontrol.routers.configurator;

/**
 * Names one port of one equipment of the system graph: the target of a logical source or
 * destination mapping. Two instances naming the same port are equal.
 */
public class PhysicalPortData {

    private final String equipmentUID;
    private final String portID;

    public PhysicalPortData(String equipmentUID, String portID) {
        this.equipmentUID = equipmentUID;
        this.portID = portID;
    }

    public String getEquipmentUID() {
        return equipmentUID;
    }

    public String getPortID() {
        return portID;
    }

    public boolean equals(Object o) {
        if (!(o instanceof PhysicalPortData)) {
            return false;
        }
        PhysicalPortData other = (PhysicalPortData) o;
        // Both IDs must be non-null, because equals and hashCode read them without a check.
        return equipmentUID.equals(other.equipmentUID) && portID.equals(other.portID);
    }

    public int hashCode() {
        // Agrees with equals, so findDuplicate can find ports naming the same equipment and port
        // in a HashSet.
        return equipmentUID.hashCode() * 31 + portID.hashCode();
    }

    public String toString() {
        return equipmentUID + " / " + portID;
    }
}

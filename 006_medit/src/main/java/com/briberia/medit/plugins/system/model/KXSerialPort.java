/*
 * Holds one serial port's fixed identity (slot number, ID, display name and port block), all set
 * once in the constructor, plus a changeable in-use flag, and exposes them through the KXSPort and
 * SerialPort interfaces.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.icontrol.routers.configurator.SerialPort;
import com.briberia.monako.sam.hat.PortBlock;

public class KXSerialPort implements KXSPort, SerialPort {

    private final int hardSlotID;
    private final String portID;
    private final String portName;
    private final PortBlock portBlock;
    /**
     * The only field that can change after construction; it starts false for every new port and
     * changes only through setInUse.
     */
    private boolean inUse = false;

    public KXSerialPort(int hardSlotID, String portID, String portName,
            PortBlock portBlock) {
        this.hardSlotID = hardSlotID;
        this.portID = portID;
        this.portName = portName;
        this.portBlock = portBlock;
    }

    public int getHardSlotID() {
        return hardSlotID;
    }

    public String getID() {
        return portID;
    }

    // Examples: Slot 2, Slot A
    public String getFriendlyName() {
        return portName;
    }

    public PortBlock getPortBlock() {
        return portBlock;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

}

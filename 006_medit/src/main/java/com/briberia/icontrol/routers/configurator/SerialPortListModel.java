package com.briberia.icontrol.routers.configurator;

/**
 * The serial ports offered to a physical router by the program hosting the configurator.
 */
public interface SerialPortListModel {

    /** @return the port chosen when none is configured, or null */
    SerialPort getDefaultPort();

    /**
     * Index runs from 0 to getSize() - 1; the router form lists ports in this order.
     */
    SerialPort getElementAt(int index);

    /** @return the port with this ID, or null */
    SerialPort getPort(String name);

    int getSize();

    /** @return true if a free port has this ID */
    boolean contains(String portName);
}

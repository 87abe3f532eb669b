package com.briberia.icontrol.routers.configurator;

/**
 * A serial port a physical router can be connected to.
 */
public interface SerialPort {

    /** @return the ID stored in the "port" property of a physical router */
    String getID();

    /**
     * The text shown for this port in the router form's serial port list.
     */
    String getFriendlyName();
}

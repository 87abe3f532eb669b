package com.briberia.icontrol.service.device;

import java.io.Serializable;

/**
 * A device reached over IP, as a service publishes it and takes it in commands.
 */
public class IPDeviceData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String address;
    public int portNumber;
    /** what the user asked: 1 online, 0 standby */
    public int userState;
    /** connection: 0 disconnected, 1 connected, 2 failed, 3 and 4 to connect */
    public int status;

    public String toString() {
        return name + "(" + address + ":" + portNumber + ", state " + userState + ", status " + status + ")";
    }
}

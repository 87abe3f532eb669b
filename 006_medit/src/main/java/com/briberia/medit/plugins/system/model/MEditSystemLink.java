/*
 * Pairs an equipment with a device. Disconnecting delegates entirely to the device; the equipment
 * appears only in the log message, equality and the hash code.
 */
package com.briberia.medit.plugins.system.model;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MEditSystemLink
{
    private static final Log log = LogFactory.getLog(MEditSystemLink.class);
    private MEditEquipment equipment;
    private MEditDevice device;

    public MEditSystemLink(MEditEquipment equipment, MEditDevice device)
    {
        this.equipment = equipment;
        this.device = device;
    }

    public void disconnectAllLinks()
    {
        if (log.isInfoEnabled())
        {
            log.info("Disconnecting all links from " +
                     equipment.getName() + " to " +
                     device.getName() + "(" + device.getUID() + ")");
        }
        // Only the device is asked to disconnect; the equipment object is not called.
        device.disconnectFromEquipment();
    }

    public MEditDevice getDevice()
    {
        return device;
    }

    public MEditEquipment getEquipment()
    {
        return equipment;
    }

    /**
     * Other types and null are not equal; hashCode follows the equipment, which equal links share.
     */
    public boolean equals(Object other)
    {
        if (!(other instanceof MEditSystemLink))
        {
            return false;
        }
        MEditSystemLink link = (MEditSystemLink)other;
        return link.device.equals(device) && link.equipment.equals(equipment);
    }

    @Override
    public int hashCode()
    {
        // Hashing only the equipment is consistent with equals, because equal links must have
        // equal equipment.
        return equipment.hashCode();
    }

    @Override
    public String toString()
    {
        // Renders as the device and the equipment joined by a two-headed arrow.
        return device + " \u2194 " + equipment;
    }
}

/*
 * Gives empty bodies for the SystemFileListener callbacks on equipment, devices and links, so a
 * listener can extend this class and override only the events it needs.
 */
package com.briberia.medit.plugins.system;

import com.briberia.medit.plugins.system.model.MEditDevice;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.medit.plugins.system.model.MEditSystemLink;

public class SystemFileListenerAdapter implements SystemFileListener
{
    public void equipmentAdded(
        MEditEquipment p_equipment)
    {
    }

    public void equipmentRemoved(
        MEditEquipment p_equipment)
    {
    }

    public void deviceAdded(
        MEditDevice p_device)
    {
    }

    public void deviceRemoved(
        MEditDevice p_device)
    {
    }

    /**
     * Only devices have a change callback here; equipment and links report just additions and
     * removals.
     */
    public void deviceChanged(
        MEditDevice p_device)
    {
    }

    public void linkAdded(
        MEditSystemLink p_link)
    {
    }

    public void linkRemoved(
        MEditSystemLink p_link)
    {
    }
}

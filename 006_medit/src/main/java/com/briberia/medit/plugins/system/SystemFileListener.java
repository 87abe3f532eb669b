/*
 * Declares callbacks that an implementer receives with the device, equipment or link concerned,
 * one method per kind of addition or removal.
 */
package com.briberia.medit.plugins.system;

import com.briberia.medit.plugins.system.model.MEditDevice;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.medit.plugins.system.model.MEditSystemLink;

public interface SystemFileListener
{
   void deviceAdded(MEditDevice device);
   void deviceRemoved(MEditDevice device);
   /**
    * Devices are the only model type with a change callback; equipment and links only have added
    * and removed.
    */
   void deviceChanged(MEditDevice device);
   void equipmentAdded(MEditEquipment equipment);
   void equipmentRemoved(MEditEquipment equipment);
   void linkAdded(MEditSystemLink link);
   void linkRemoved(MEditSystemLink link);
}

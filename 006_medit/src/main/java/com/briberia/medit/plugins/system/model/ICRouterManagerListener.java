/*
 * Callback contract for changes to physical and logical routers (each added, changed or removed),
 * to the removal of a physical level, and to a saved configuration.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.icontrol.routers.configurator.PhysicalLevelData;

public interface ICRouterManagerListener {

   public void physicalRouterAdded (ICPhysicalRouter physicalRouter);
   public void physicalRouterChanged (ICPhysicalRouter physicalRouter);
   /**
    * Unlike the router callbacks, this one passes the removed level's data rather than a router
    * object.
    */
   public void physicalLevelRemoved (PhysicalLevelData physicalLevelData);
   public void physicalRouterRemoved (ICPhysicalRouter physicalRouter);
   public void logicalRouterAdded (ICLogicalRouter logicalRouter);
   public void logicalRouterChanged (ICLogicalRouter logicalRouter);
   public void logicalRouterRemoved (ICLogicalRouter logicalRouter);
   public void configSaved();

}

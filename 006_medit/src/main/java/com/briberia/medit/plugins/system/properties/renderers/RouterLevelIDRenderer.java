/*
 * Shows a router level ID as the level's name. The router comes from the "routerID" calibration
 * property on the same device as the value's property. Static getString looks up the router and
 * its level through the SystemFile router manager, and InternalRouterLevelIDRenderer also calls
 * it. Any missing piece gives an empty string.
 */
package com.briberia.medit.plugins.system.properties.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.model.MEditDeviceProperty;
import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;

import org.apache.commons.lang.StringUtils;

public class RouterLevelIDRenderer extends DefaultCellRenderer {
    protected String convertToString(Object o){
        PrimitivePropertyValue val = (PrimitivePropertyValue) o;
        if (val == null) {
             return "";
        }

        String value = val.getValue();

        if (StringUtils.isEmpty(value)) {
            return "";
        }

       // Look up the sibling "routerID" calibration property of the same device
       MEditDeviceProperty clp = (MEditDeviceProperty) val.getProperty();
       
       // This is a linear scan of the device's calibration properties, and the first property
       // whose ID equals "routerID" is used.
       MEditDeviceProperty routerID = null;
        for (MEditDeviceProperty childProperty : clp.getDevice().getDeviceCalibrationProperties()) {
            MEditDeviceProperty prop = (MEditDeviceProperty) childProperty;
            if (prop.getID().equals("routerID")) {
                routerID = prop;
                break;
            }
        }

        // With no router chosen, or an empty router ID, the level ID shows nothing, since a level
        // name needs its router.
        if ((routerID == null) || (StringUtils.isEmpty(routerID.getValue()))) {
            return "";
        }
 
        // XXx: the referenced property (ie router) should validate that it
        // is a valid id.
        return getString(Integer.parseInt(routerID.getValue()), Integer.parseInt(value));
    }

    /**
     * For example, router 2 with level 1 named "Video" gives "Video"; an unknown router or level
     * gives an empty string.
     */
    public static String getString(int routerID, int id) {
       ICLogicalRouter lr = SystemFile.getInstance().
               getICRouterManager().getLogicalRouter(routerID);

        if (lr == null) {
            return "";
        }

        // The level is found by its ID through the router's getLevel.
        LogicalLevelData lvl = lr.getLevel(id);

        if (lvl == null) {
            return "";
        }

        return lvl.getLevelName();
    }
}

/*
 * Keeps a router level ID calibration property in step with a router ID property. On each change
 * event it reads the new router ID, finds that logical router through the SystemFile singleton's
 * router manager, and writes the ID of the router's first level into the target property. If there
 * is no usable ID, no such router or no levels, it clears the target property instead. Only the
 * target property is held; the router data is read fresh on every event.
 */
package com.briberia.medit.plugins.system.properties.handlers;

import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.properties.CalibrationProperty;
import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public class RouterHandler implements PropertyChangeListener {
    private final CalibrationProperty routerLevelIDProperty;    

    public RouterHandler(CalibrationProperty p) {
        this.routerLevelIDProperty = p;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // The new value must be a PrimitivePropertyValue or null; any other type fails this cast
        // with a ClassCastException.
        PrimitivePropertyValue val = (PrimitivePropertyValue) evt.getNewValue();
        if (val == null || StringUtils.isEmpty(val.getValue())) {
            resetLevelID();
        } else {
            // The text is parsed as a decimal int; non-numeric text makes parseInt throw
            // NumberFormatException out of the listener.
            int routerID = Integer.parseInt(val.getValue());
            ICLogicalRouter lr = SystemFile.getInstance().
                    getICRouterManager().getLogicalRouter(routerID);

            if (lr == null) {
                resetLevelID();
                return;
            }
            Collection levels = lr.getLevels();

            if (levels.isEmpty()) {
                resetLevelID();
                return;
            }
            // Only the first level in the collection's iteration order is used; for example,
            // levels with IDs 3 and 5 iterated in that order set the property to "3".
            LogicalLevelData level = (LogicalLevelData) levels.iterator().next();
            String id = String.valueOf(level.getLevelId());
            // A new value is built for the same MEdit property, with the level ID as its string.
            routerLevelIDProperty.setValue(new PrimitivePropertyValue(routerLevelIDProperty.getMEditProperty(), null, id));
        }
    }

    /**
     * Clears the target by setting null; used for an empty value, an unknown router and a router
     * with no levels.
     */
    private void resetLevelID() {
        routerLevelIDProperty.setValue(null);
    }
}

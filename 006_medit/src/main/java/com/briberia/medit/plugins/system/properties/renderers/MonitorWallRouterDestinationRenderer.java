/*
 * Turns a monitor wall router destination into a caption. The destination's logical router is
 * found by name, and getCaption checks the level, the output index and the physical mapping before
 * building the label. Null and the NULL constant show "None", and every failed lookup shows an
 * empty string.
 */
package com.briberia.medit.plugins.system.properties.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.icontrol.routers.configurator.PhysicalPortData;
import com.briberia.icontrol.widget.MonitorWallRouterDestination;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;

public class MonitorWallRouterDestinationRenderer extends DefaultCellRenderer {

    private static final long serialVersionUID = 3335559013250148191L;

    /**
     * {@inheritDoc}
     */
    protected String convertToString(Object obj) {

        MonitorWallRouterDestination mwrd = (MonitorWallRouterDestination) obj;

        // The NULL constant is matched with equals, so any destination equal to it shows as "None"
        // too.
        if (mwrd == null || MonitorWallRouterDestination.NULL.equals(mwrd)) {
            return "None";
        }

        ICLogicalRouter lr = SystemFile.getInstance().getICRouterManager().
                getLogicalRouter(mwrd.getLogicalRouterName());

        if (lr == null) {
            return "";
        }
        return getCaption(lr,
                mwrd.getLogicalRouterLevel(), mwrd.getLogicalRouterOutput());
    }

    /**
     * The output index is zero-based but the caption is one-based: output 2 with destination label
     * "Wall A" gives "[3] Wall A". Only outputs whose mapping points to equipment UID
     * "MonitorWallEquipment" get a caption.
     */
    public static String getCaption(ICLogicalRouter lr, int level, int output) {
        LogicalLevelData lvl = lr.getLevel(level);

        if (lvl == null) {
            return "";
        }

        // Outputs at or beyond the router's destination count are rejected before the mapping
        // lookup.
        if (output >= lr.getNbDestinations()) {
            return "";
        }

        PhysicalPortData ppd = lvl.getDestMapping(output);
        // The literal is compared first, so a null equipment UID gives an empty caption rather
        // than an exception.
        if (ppd == null || !"MonitorWallEquipment".equals(ppd.getEquipmentUID())) {
            return "";
        }

        return "[" + (output + 1) + "] " + lvl.getDestLabel(output);
    }
}

/*
 * Shows a level ID property as that level's name on the internal logical router. The router ID
 * comes from the router config manager, not from another property, and the lookup is done by
 * RouterLevelIDRenderer.getString.
 */
package com.briberia.medit.plugins.system.properties.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;

import org.apache.commons.lang.StringUtils;

public class InternalRouterLevelIDRenderer extends DefaultCellRenderer {
    protected String convertToString(Object o) {
        PrimitivePropertyValue val = (PrimitivePropertyValue) o;
        if (val == null) {
            return "";
        }

        String value = val.getValue();

        // Null or empty text shows blank before any parsing; non-numeric text makes parseInt throw
        // NumberFormatException.
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        int id = Integer.parseInt(value);
        int internalRouterID = SystemFile.getInstance().getICRouterManager().
                                        getRouterConfigManager().getInternalRouterLogicalID();

        return RouterLevelIDRenderer.getString(internalRouterID, id);
    }
}

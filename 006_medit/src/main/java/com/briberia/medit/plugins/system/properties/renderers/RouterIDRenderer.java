/*
 * Shows a router ID property as the name of the matching logical router from the SystemFile router
 * manager. A null value, empty text and an unknown ID all show an empty string.
 */
package com.briberia.medit.plugins.system.properties.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;

import org.apache.commons.lang.StringUtils;

public class RouterIDRenderer extends DefaultCellRenderer {

    protected String convertToString(Object o) {
        PrimitivePropertyValue val = (PrimitivePropertyValue) o;
        if (val == null) {
            return "";
        }
        String value = val.getValue();

        if (StringUtils.isEmpty(value)) {
            return "";
        }
        // The text is parsed as a decimal int; non-numeric text makes parseInt throw
        // NumberFormatException.
        int id = Integer.parseInt(value);

        ICLogicalRouter lr = SystemFile.getInstance().getICRouterManager().getLogicalRouter(id);
        if (lr == null) {
            return "";
        }
        return lr.getName();
    }
}

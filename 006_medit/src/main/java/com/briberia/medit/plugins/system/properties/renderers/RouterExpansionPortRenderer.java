/*
 * Labels router expansion ports with the owning router's friendly name plus " - IN" or " - OUT",
 * and shows a null port as the localized "system.disconnected" string.
 */
package com.briberia.medit.plugins.system.properties.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.system.properties.RouterExpansionInputPort;
import com.briberia.medit.plugins.system.properties.RouterExpansionOutputPort;

public class RouterExpansionPortRenderer extends DefaultCellRenderer {

    private static final long serialVersionUID = -2782587268519020766L;

    /**
     * {@inheritDoc}
     */
    protected String convertToString(Object obj) {

        // For example, an input port on a router named "Main" gives "Main - IN", and an output
        // port on it gives "Main - OUT".
        if (obj == null) {
            return JGraphEditorResources.getString("system.disconnected");
        } else if (obj instanceof RouterExpansionInputPort) {
           RouterExpansionInputPort piece = (RouterExpansionInputPort) obj;
           return piece.getRouter().getFriendlyName() + " - IN";
        } else if (obj instanceof RouterExpansionOutputPort) {
           RouterExpansionOutputPort piece = (RouterExpansionOutputPort) obj;
           return piece.getRouter().getFriendlyName() + " - OUT";
        }

        // Objects of any other type return null text rather than the default conversion.
        return null;
    }
}

/*
 * Shows a KXSPort cell as the port's friendly name, or as the localized "system.disconnected"
 * string when no port is set.
 */
package com.briberia.medit.plugins.system.properties.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.system.model.KXSPort;

public class KXPortRenderer extends DefaultCellRenderer {
/**
 * {@inheritDoc}
 */
protected String convertToString(Object o) {
    // A non-null value of any other type fails this cast with a ClassCastException.
    KXSPort port = (KXSPort) o;

    if (port == null) {
        return JGraphEditorResources.getString("system.disconnected");
    } else {
        return port.getFriendlyName();
    }
}
}

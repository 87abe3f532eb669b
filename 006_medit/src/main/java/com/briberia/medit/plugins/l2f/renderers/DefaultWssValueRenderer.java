/*
 * Shows an AFD value by its description; every other value, null included, shows as an empty
 * string.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.monako.data.types.AFD;

public class DefaultWssValueRenderer extends DefaultCellRenderer {

    @Override
    protected String convertToString(Object value) {
        if (value instanceof AFD) {
            AFD afd = (AFD) value;
            return afd.getDescription();
        }
        return "";
    }

}

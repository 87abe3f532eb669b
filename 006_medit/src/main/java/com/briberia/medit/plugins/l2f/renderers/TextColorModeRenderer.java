/*
 * Renders a video text colour mode as the friendly name that TextColorModeEditor supplies, falling
 * back to the value's toString when no name is found and keeping null as null.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.widget.video.VideoModel;
import com.briberia.medit.plugins.l2f.editors.TextColorModeEditor;

public class TextColorModeRenderer extends DefaultCellRenderer {

    protected String convertToString(Object value) {
        if (value instanceof VideoModel.TextColorMode) {
        	// call static method defined in TextColorModeEditor
            String displayName = TextColorModeEditor.getFriendlyName((VideoModel.TextColorMode)value);
            if (displayName != null) {
                return displayName;
            }
        } 
        // Values of any other type also reach this fallback.
        if (value == null) {
            return null;
        } else {
            return value.toString();
        }
    }
}

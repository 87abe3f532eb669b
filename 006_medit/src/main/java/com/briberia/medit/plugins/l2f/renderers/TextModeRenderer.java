/*
 * Shows a VideoModel.TextMode by the name TextModeEditor.getFriendlyName returns for it. It falls
 * back to toString when that name is null or the value is another type, and null stays null. The
 * foreground colour is never changed.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.widget.video.VideoModel;
import com.briberia.medit.plugins.l2f.editors.TextModeEditor;

/**
 * Render VideoModel.TextMode values by their friendly names
 *
 */
public class TextModeRenderer extends DefaultCellRenderer {

	public TextModeRenderer() {
	}

	/* (non-Javadoc)
	 * @see com.l2fprod.common.swing.renderer.DefaultCellRenderer#convertToString(java.lang.Object)
	 */
	protected String convertToString(Object value) {
		
		if (value instanceof VideoModel.TextMode) {
			String name = TextModeEditor.getFriendlyName((VideoModel.TextMode)value);
			if (name != null) {
				return name;
			}
		}
		
        if (value == null) {
            return null;
        }

        return value.toString();

	}
}

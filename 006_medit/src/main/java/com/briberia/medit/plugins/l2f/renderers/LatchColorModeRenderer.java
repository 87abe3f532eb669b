/*
 * Shows a UMDAlarmModel.LatchColorMode by the name LatchColorModeEditor.getFriendlyName returns
 * for it.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.widget.umd.UMDAlarmModel;
import com.briberia.medit.plugins.l2f.editors.LatchColorModeEditor;

public class LatchColorModeRenderer extends DefaultCellRenderer {

	/* (non-Javadoc)
	 * @see com.l2fprod.common.swing.renderer.DefaultCellRenderer#convertToString(java.lang.Object)
	 */
	protected String convertToString(Object value) {
		
		// When no friendly name exists, or the value is another type, the text falls back to
		// toString; null stays null.
		if (value instanceof UMDAlarmModel.LatchColorMode) {
			String name = LatchColorModeEditor.getFriendlyName((UMDAlarmModel.LatchColorMode)value);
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

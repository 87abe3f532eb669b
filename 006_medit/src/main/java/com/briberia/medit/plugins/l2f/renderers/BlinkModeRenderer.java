/*
 * Shows a BlinkMode cell by the friendly name BlinkModeEditor gives it, or by toString when there
 * is none or the value is of another type; null returns null.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.widget.alarm.BlinkMode;
import com.briberia.medit.plugins.l2f.editors.BlinkModeEditor;

public class BlinkModeRenderer extends DefaultCellRenderer {

	@Override
	protected String convertToString(Object value) {
		if (value instanceof BlinkMode) {
			BlinkMode model = (BlinkMode) value;
			String validName = BlinkModeEditor.getFriendlyName(model);
			if (validName != null) {
				return validName;
			}
		} 
		if (value == null) {
			return null;
		} else {
			return value.toString();
		}
	}
}

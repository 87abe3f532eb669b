/*
 * Shows a DynamicRange cell by the friendly name DynamicRangeEditor returns, falling back to
 * toString when there is none. Values of other types use toString, and null returns null.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.widget.video.DynamicRange;
import com.briberia.medit.plugins.l2f.editors.DynamicRangeEditor;

public class DynamicRangeRenderer extends DefaultCellRenderer {

	public static final String PROPERTY_PREFIX = "com.briberia.medit.plugins.l2f.displayString.";
	
	@Override
	protected String convertToString(Object value) {
		if (value == null || !(value instanceof DynamicRange)) {
			if (value == null) {
				return null;
			} else {
				return value.toString();
			}
		}
		DynamicRange range = (DynamicRange) value;
				
		String validName = DynamicRangeEditor.getFriendlyName(range);
		if (validName != null) {
			return validName;
		}
		// no translation for this item => use default string
		return value.toString();
	}
}

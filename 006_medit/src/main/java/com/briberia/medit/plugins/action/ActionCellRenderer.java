/*
 * Renders cell values as text: a ScriptType shows its script string, null stays null, and any
 * other value uses its toString.
 */
package com.briberia.medit.plugins.action;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.widget.types.ScriptType;

public class ActionCellRenderer extends DefaultCellRenderer {

	protected String convertToString(Object value) {
		if (value != null && value instanceof ScriptType) {
			return ((ScriptType)value).getScript();
		} else if (value == null) {
			return null;
		} else { // Default behaviour
			return value.toString();
		}
	}

}

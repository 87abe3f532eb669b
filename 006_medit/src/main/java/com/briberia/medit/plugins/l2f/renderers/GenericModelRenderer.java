/*
 * Shows every cell as empty text, whatever its value.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

public class GenericModelRenderer extends DefaultCellRenderer {

	@Override
	protected String convertToString(Object value) {
		return "";
	}
}

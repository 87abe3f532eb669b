/*
 * Shows a Cropping cell as a label from CroppingEditor: UNDERSCAN gets its fixed label, and every
 * other cropping gets the custom label built by the editor. Other types use toString, and null
 * returns null.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.l2f.editors.CroppingEditor;
import com.briberia.monako.data.decoder.Cropping;

public class CroppingRenderer extends DefaultCellRenderer {

	@Override
	protected String convertToString(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Cropping) {
			return getCroppingString((Cropping) value);
		} else {
			// can't perform conversion => use the value.toString()
			return value.toString();
		}
	}

	public static String getCroppingString(Cropping cropping) {
		String label;
		if (cropping.equals(Cropping.UNDERSCAN)) {
            label = CroppingEditor.UNDERSCAN_LABEL;
		} else {
			label = CroppingEditor.getCustomLabel(cropping);
		}
		return label;
	}
}

/*
 * Shows an AudioSourceFormat cell by the friendly name AudioFormatEditor returns for it, falling
 * back to toString when no name is found or the value is of another type; null returns null.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.widget.audio.AudioMeterModel;
import com.briberia.medit.plugins.l2f.editors.AudioFormatEditor;

public class AudioFormatRenderer extends DefaultCellRenderer {

	@Override
	protected String convertToString(Object value) {
		if (value instanceof AudioMeterModel.AudioSourceFormat) {
			AudioMeterModel.AudioSourceFormat model = (AudioMeterModel.AudioSourceFormat) value;
			String validName = AudioFormatEditor.getFriendlyName(model);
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

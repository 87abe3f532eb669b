/*
 * Shows an AudioChannelEnum cell by the friendly name AudioChannelEnumEditor gives it; when that
 * name is null, or the value is of another type, toString is used, and null returns null.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.l2f.editors.AudioChannelEnumEditor;
import com.briberia.miro.audio.AudioChannelEnum;

/**
 * Renderer of AudioChannelEnum values, showing their friendly name.
 */
public class AudioChannelEnumRenderer extends
		DefaultCellRenderer {

	@Override
	protected String convertToString(Object value) {
		if (value instanceof AudioChannelEnum) {
			AudioChannelEnum type = (AudioChannelEnum) value;
			String name = AudioChannelEnumEditor.getFriendlyName(type);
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

package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.l2f.editors.TimerPresetEditor;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a timer preset, in milliseconds, as a duration (hours:minutes:seconds, hours may pass
 * 24) or as a local date and time.
 */
public class TimerPresetRenderer extends DefaultCellRenderer {

	private boolean duration = true;

	public void setDuration(boolean duration) {
		this.duration = duration;
	}

	protected String convertToString(Object value) {
		if (!(value instanceof Number)) {
			return super.convertToString(value);
		}
		long millis = ((Number) value).longValue();
		if (duration) {
			long seconds = millis / 1000;
			// Hours are not wrapped at 24 and leftover milliseconds are dropped: 90061999 gives
			// 25:01:01.
			return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
		}
		// Uses the local time zone, unlike the duration form.
		return new SimpleDateFormat(TimerPresetEditor.TIME_FORMAT).format(new Date(millis));
	}
}

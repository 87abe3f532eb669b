package com.briberia.icontrol.widget.audio;

import com.briberia.icontrol.widget.js.WidgetJs;

/**
 * The script object of an audio meter: scripts read and set its audio source.
 */
public class AudioMeterJs extends WidgetJs {

	public String getClassName() {
		return "AudioMeter";
	}

	public String jsGet_src() {
		// This works only for a widget whose model is an AudioMeterModel. With no widget set it
		// throws NullPointerException.
		return ((AudioMeterModel) getModel()).getSrc();
	}

	public void jsSet_src(String src) {
		((AudioMeterModel) getModel()).setSrc(src);
	}
}

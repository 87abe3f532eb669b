package com.briberia.icontrol.widget.video;

import com.briberia.icontrol.widget.js.WidgetJs;

/**
 * The script object of a video widget: scripts read and set its video source.
 */
public class VideoJs extends WidgetJs {

	public String getClassName() {
		return "Video";
	}

	public String jsGet_src() {
		return ((VideoModel) getModel()).getSrc();
	}

	public void jsSet_src(String src) {
		((VideoModel) getModel()).setSrc(src);
	}
}

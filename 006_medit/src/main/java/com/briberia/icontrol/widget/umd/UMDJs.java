package com.briberia.icontrol.widget.umd;

import com.briberia.icontrol.widget.js.WidgetJs;
import com.briberia.icontrol.widget.text.TextModel;

/**
 * The script object of a UMD or text widget: scripts read and set its text source.
 */
public class UMDJs extends WidgetJs {

	public String getClassName() {
		return "UMD";
	}

	public String jsGet_textSrc() {
		// The cast assumes the model is a TextModel; any other model throws ClassCastException.
		return ((TextModel) getModel()).getSrc();
	}

	/**
	 * Goes through setSrc, so listeners get a src property change.
	 */
	public void jsSet_textSrc(String src) {
		((TextModel) getModel()).setSrc(src);
	}
}

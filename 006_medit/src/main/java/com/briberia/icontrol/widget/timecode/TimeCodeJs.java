package com.briberia.icontrol.widget.timecode;

import com.briberia.icontrol.widget.umd.UMDJs;

/**
 * The script object of a timecode widget, a text widget whose source is a timecode level.
 */
public class TimeCodeJs extends UMDJs {

	/**
	 * Scripts see this class name. The textSrc property comes from UMDJs.
	 */
	public String getClassName() {
		return "TimeCode";
	}
}

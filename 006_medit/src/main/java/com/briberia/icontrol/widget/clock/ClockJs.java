package com.briberia.icontrol.widget.clock;

import com.briberia.icontrol.widget.umd.UMDJs;

/**
 * The script object of a clock: scripts read the time it shows.
 */
public class ClockJs extends UMDJs {

	public String getClassName() {
		return "Clock";
	}

	public String jsGet_time() {
		// The text is computed each time it is read, with the date added when a format is set.
		return ((ClockModel) getModel()).toDisplayText();
	}
}

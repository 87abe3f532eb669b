package com.briberia.rcp2.gui;

import java.util.HashMap;

/**
 * The main window with each control group in a window of its own, shown or hidden and placed from
 * the group's ControlsVisible and ControlsPosition settings, and a View menu to show or hide each.
 */
public class GuiModular extends Gui {

	public GuiModular(HashMap<String, String> settings, String softwareVersion) {
		// The true argument is all that sets this window apart from Gui; the class adds no code of
		// its own.
		super(settings, softwareVersion, true);
	}
}

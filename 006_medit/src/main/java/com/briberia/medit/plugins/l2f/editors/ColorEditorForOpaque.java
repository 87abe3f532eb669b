package com.briberia.medit.plugins.l2f.editors;

/**
 * Implementation of the color editor that allows the color to be disabled.
 */
public class ColorEditorForOpaque extends ColorEditor {
	/**
	 * Creates a color editor that allows disabling the color.
	 */
	public ColorEditorForOpaque() {
		// Passes true so the chooser dialog offers the option to disable the color.
		super(true);
	}
}

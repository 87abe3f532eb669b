package com.briberia.icontrol.widget.umd;

import javax.swing.JComponent;

/**
 * Told each time a UMD that cycles through several texts shows the next one. The class is
 * named by the system property "com.briberia.icontrol.widget.umd.CyclingListener".
 */
public interface CyclingListenerInterface {

	/**
	 * Called with the part now shown and with the widget that shows it.
	 */
	public void textUpdated(String text, JComponent widget);
}

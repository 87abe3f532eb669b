package com.briberia.icontrol.widget.util;

/**
 * Settings of the management connections widgets make. The editor runs without the frame's
 * management server; it says so with the system property "com.briberia.medit.isRunning",
 * which it sets at start.
 */
public final class MBeanConnectors {

	/**
	 * True only when the property equals "true", ignoring case. It is read once when the class
	 * loads, so the editor must set it before then.
	 */
	public static final boolean XEDIT_IS_RUNNING = Boolean.getBoolean("com.briberia.medit.isRunning");

	private MBeanConnectors() {
	}
}

package com.briberia.icontrol.web.runtime.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * The script scope of one zone of a page. Its "parent" property is the page's document.
 */
public class Zone extends ScriptableObject {

	/**
	 * Rhino's defineClass needs this public no-argument constructor.
	 */
	public Zone() {
	}

	public String getClassName() {
		return "Zone";
	}
}

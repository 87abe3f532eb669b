package com.briberia.icontrol.widget.types;

import java.io.Serializable;

/**
 * The JavaScript run on one event of a widget or page. Each event has its own subclass, so the
 * property sheet can offer the right template.
 */
public class ScriptType implements Serializable {

	/**
	 * The default is empty rather than null, so toXmlValue writes an empty value for a script that
	 * was never set.
	 */
	private String script = "";

	public ScriptType() {
	}

	public ScriptType(String script) {
		this.script = script;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	/** The script as a widget model writes it in the layout; read back by the String constructor. */
	public String toXmlValue() {
		return script;
	}
}

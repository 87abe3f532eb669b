package com.briberia.icontrol.widget.types;

/**
 * The script run when the pointer leaves the widget.
 */
public class OnMouseOutScript extends ScriptType {

	/**
	 * The no-argument form keeps ScriptType's empty script.
	 */
	public OnMouseOutScript() {
	}

	public OnMouseOutScript(String script) {
		super(script);
	}
}

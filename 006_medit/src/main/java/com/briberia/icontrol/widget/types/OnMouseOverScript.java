package com.briberia.icontrol.widget.types;

/**
 * The script run when the pointer enters the widget.
 */
public class OnMouseOverScript extends ScriptType {

	/**
	 * The no-argument form keeps ScriptType's empty script.
	 */
	public OnMouseOverScript() {
	}

	public OnMouseOverScript(String script) {
		super(script);
	}
}

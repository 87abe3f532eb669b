package com.briberia.icontrol.widget.types;

/**
 * The script run when the status of the widget's source changes.
 */
public class OnStatusChangeScript extends ScriptType {

	/**
	 * The no-argument form keeps ScriptType's empty script.
	 */
	public OnStatusChangeScript() {
	}

	public OnStatusChangeScript(String script) {
		super(script);
	}
}

package com.briberia.icontrol.widget.types;

/**
 * The script run when the widget is clicked. A widget gets a default click script; emptying
 * that default marks the script deleted, so the default is not put back.
 */
public class OnClickScript extends ScriptType {

	/**
	 * False by default. It is set once the default click script has been emptied, so the script
	 * stays empty.
	 */
	private boolean deleted;

	public OnClickScript() {
	}

	public OnClickScript(String script) {
		super(script);
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}

/*
 * Subclass of ScriptType whose second constructor stores the given text through setScript right
 * after construction.
 */
package com.briberia.medit.plugins.roomset.script;

import com.briberia.icontrol.widget.types.ScriptType;

/**
 * Represents an onUnload script section.
 */
public class OnUnloadScript extends ScriptType {

	public OnUnloadScript() {
		super();
	}

	public OnUnloadScript(String script) {
		super();
		super.setScript(script);
	}

}

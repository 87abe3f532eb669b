/*
 * Subclass of ScriptType whose second constructor stores the given text through setScript right
 * after construction.
 */
package com.briberia.medit.plugins.roomset.script;

import com.briberia.icontrol.widget.types.ScriptType;

/**
 * Represents an onLoad script section.
 */
public class OnLoadScript extends ScriptType {

	public OnLoadScript() {
		super();
	}

	public OnLoadScript(String script) {
		super();
		super.setScript(script);
	}

}

/*
 * Subclass of ScriptType whose second constructor stores the given text through setScript right
 * after construction.
 */
package com.briberia.medit.plugins.roomset.script;

import com.briberia.icontrol.widget.types.ScriptType;

/**
 * Represents an onInit script section.
 */
public class OnInitScript extends ScriptType {

	public OnInitScript() {
		super();
	}

	public OnInitScript(String script) {
		super();
		super.setScript(script);
	}

}

/*
 * Holds a script name and action blocks keyed by block name; adding a block whose name is already
 * present replaces the earlier block. getJavaScript renders this data through its own
 * ActionJavaScriptConverter.
 */
package com.briberia.medit.plugins.action;

import java.util.HashMap;
import java.util.Map;

public class ActionJavaScriptData {

	private String scriptName = null;
	private Map<String, ActionBlock> actionBlocks = null;
    private ActionJavaScriptConverter converter = new ActionJavaScriptConverter();
	public ActionJavaScriptData(String scriptName) {
		this.scriptName = scriptName;
		actionBlocks = new HashMap<String, ActionBlock>();
	}
	public Map<String, ActionBlock> getActionBlocks() {
		return actionBlocks;
	}
	public ActionBlock getActionBlock(String blockName) {
		return actionBlocks.get(blockName);
	}
	public void addActionBlock(ActionBlock actionBlock) {
		actionBlocks.put(actionBlock.getName(), actionBlock);
	}
	public String getScriptName() {
		return scriptName;
	}
	public void setName(String scriptName) {
		this.scriptName = scriptName;
	}
	/**
	 * The order follows the HashMap and not the order in which blocks were added.
	 */
	public String[] getBlockNames() {
		return actionBlocks.keySet().toArray(new String[0]);
	}
    public String getJavaScript() throws InvalidActionScriptException {
        return converter.writeJavaScript(this);
    }
}

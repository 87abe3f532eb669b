package com.briberia.medit.plugins.action;

import java.util.ArrayList;

/**
 * A named block of a script: the actions between //START_BLOCK and //END_BLOCK, in order.
 */
public class ActionBlock extends ArrayList<ActionModel> {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setName is called; the list order is the order of the actions.
	 */
	private String name = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * Stand-in for the JGraphEditor framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a named marquee handler that a toolbox makes current.
 */
package com.jgraph.editor;

import org.jgraph.graph.BasicMarqueeHandler;

public class JGraphEditorTool extends BasicMarqueeHandler {

	protected String name;

	/** If true the toolbox gives this tool every mouse event, not only marquee events. */
	protected boolean isAlwaysActive;

	public JGraphEditorTool(String name) {
		this(name, true);
	}

	public JGraphEditorTool(String name, boolean isAlwaysActive) {
		this.name = name;
		this.isAlwaysActive = isAlwaysActive;
	}

	public String getName() {
		return name;
	}

	public boolean isAlwaysActive() {
		return isAlwaysActive;
	}
}

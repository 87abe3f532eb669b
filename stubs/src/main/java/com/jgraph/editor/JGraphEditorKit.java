/*
 * Stand-in for the JGraphEditor framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the actions (registered through addAction, bundle by
 * bundle) and tools of an editor; update() lets every bundle update its actions.
 */
package com.jgraph.editor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JGraphEditorKit {

	protected Map actions = new LinkedHashMap();

	protected List bundles = new ArrayList();

	protected Map tools = new LinkedHashMap();

	/** Registers the action under its name and returns the action it replaces, if any. */
	public Object addAction(JGraphEditorAction action) {
		return actions.put(action.getName(), action);
	}

	/** Adds the bundle and each of its actions. */
	public void addBundle(JGraphEditorAction.Bundle bundle) {
		bundles.add(bundle);
		JGraphEditorAction[] a = bundle.getActions();
		for (int i = 0; a != null && i < a.length; i++) {
			if (a[i] != null) {
				addAction(a[i]);
			}
		}
	}

	public JGraphEditorAction getAction(String name) {
		return (JGraphEditorAction) actions.get(name);
	}

	public Map getActions() {
		return actions;
	}

	public void addTool(JGraphEditorTool tool) {
		tools.put(tool.getName(), tool);
	}

	public JGraphEditorTool getTool(String name) {
		return (JGraphEditorTool) tools.get(name);
	}

	public Map getTools() {
		return tools;
	}

	/** Lets every bundle update the state of its actions. */
	public void update() {
		for (int i = 0; i < bundles.size(); i++) {
			((JGraphEditorAction.Bundle) bundles.get(i)).update();
		}
	}
}

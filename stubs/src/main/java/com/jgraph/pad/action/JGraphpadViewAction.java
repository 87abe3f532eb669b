/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the pad's view actions. The application brings its own
 * view actions, so the bundle holds none.
 */
package com.jgraph.pad.action;

import com.jgraph.editor.JGraphEditorAction;

public abstract class JGraphpadViewAction extends JGraphEditorAction {

	public JGraphpadViewAction(String name) {
		super(name);
	}

	/** The bundle of the pad's view actions. */
	public static class AllActions implements Bundle {

		public JGraphEditorAction[] getActions() {
			return new JGraphEditorAction[0];
		}

		public void update() {
		}
	}
}

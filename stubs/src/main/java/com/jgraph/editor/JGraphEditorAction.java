/*
 * Stand-in for the JGraphEditor framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a named action that may be a toggle and may be hidden,
 * with lookups of the permanent focus owner.
 */
package com.jgraph.editor;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;

import com.jgraph.editor.factory.JGraphEditorDiagramPane;

public abstract class JGraphEditorAction extends AbstractAction {

	/** A set of actions, added to a kit at once. */
	public interface Bundle {
		JGraphEditorAction[] getActions();

		void update();
	}

	protected String name;

	protected boolean isToggleAction = false;

	protected boolean isVisible = true;

	public JGraphEditorAction(String name) {
		super(name);
		this.name = name;
		putValue(Action.ACTION_COMMAND_KEY, name);
	}

	public String getName() {
		return name;
	}

	public boolean isToggleAction() {
		return isToggleAction;
	}

	public void setToggleAction(boolean toggle) {
		isToggleAction = toggle;
	}

	/** Selects the action; buttons and menu items made from it follow. */
	public void setSelected(boolean selected) {
		putValue(Action.SELECTED_KEY, Boolean.valueOf(selected));
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		boolean old = isVisible;
		isVisible = visible;
		firePropertyChange("visible", Boolean.valueOf(old), Boolean.valueOf(visible));
	}

	protected static String getString(String key) {
		return JGraphEditorResources.getString(key);
	}

	public static Component getPermanentFocusOwner() {
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
	}

	/** Returns the graph that has, or contains, the permanent focus owner, or null. */
	public static JGraph getPermanentFocusOwnerGraph() {
		Component c = getPermanentFocusOwner();
		if (c instanceof JGraph) {
			return (JGraph) c;
		}
		return (c != null) ? (JGraph) SwingUtilities.getAncestorOfClass(JGraph.class, c) : null;
	}

	/** Returns the diagram shown in the pane of the focused graph, or null. */
	public static JGraphEditorDiagram getPermanentFocusOwnerDiagram() {
		JGraphEditorDiagramPane pane = JGraphEditorDiagramPane.getParentDiagramPane(getPermanentFocusOwnerGraph());
		return (pane != null) ? pane.getDiagram() : null;
	}
}

/*
 * Mirrors selected tree model nodes as tabs in a JTabbedPane. When an inserted node passes the
 * subclass's isInstance test, createPane builds its component, which is added as a tab titled by
 * getTitle, selected, and recorded in two maps so node and component can each be found from the
 * other. Removal drops both map entries and the tab, and a change only refreshes the tab title.
 */
package com.briberia.medit.framework;

import com.jgraph.JGraphEditor;
import com.jgraph.pad.JGraphpadFile;

import java.awt.Component;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.tree.TreePath;

public abstract class TabbedPaneTracker extends BigBangTracker {
	protected JTabbedPane tabPane;
	/**
	 * Maps each tracked node to its tab component; read by updateTabTitle and kept in step with
	 * componentToChildMap on every insert and remove.
	 */
	protected Map childToComponentMap = new Hashtable();
	private Map componentToChildMap = new Hashtable();

	protected TabbedPaneTracker(JTabbedPane tabPane, JGraphEditor editor) {
		super(editor);
		this.tabPane = tabPane;
	}

	protected abstract boolean isInstance(Object child);

	protected abstract Component createPane(Object child);

	protected String getTitle(Object child) {
		String title = null;

		// Only JGraphpadFile nodes get a title; for any other node null is returned and used as
		// the tab title. Example: a modified file whose toString is "docs/a.xml" yields "a.xml *".
		if (child instanceof JGraphpadFile) {
			JGraphpadFile cf = (JGraphpadFile) child;
			String sign = (cf.isModified()) ? " *" : "";
			title = new File(cf.toString()).getName() + sign;
		}
		return title;
	}

	public Object getChild(Component component) {
		Object child = null;
		if (component != null) {
			child = componentToChildMap.get(component);
		}
		return child;
	}

	protected void treeNodeInserted(Object model, Object treeNode, TreePath treePath) {
		if (isInstance(treeNode)) {
			Component comp = createPane(treeNode);
			tabPane.addTab(getTitle(treeNode), comp);
			tabPane.setSelectedComponent(comp);
			childToComponentMap.put(treeNode, comp);
			componentToChildMap.put(comp, treeNode);
		}
	}

	protected void treeNodeRemoved(Object model, Object treeNode, TreePath treePath) {
		if (isInstance(treeNode)) {
			// The component returned here is the key needed to clear the matching entry in the
			// reverse map.
			Object obj = childToComponentMap.remove(treeNode);
			componentToChildMap.remove(obj);
			
			if (obj instanceof Component) {
				tabPane.remove((Component) obj);
			}
		}
	}

	protected void treeNodeChanged(Object model, Object treeNode, TreePath treePath) {
		if (isInstance(treeNode)) {
			updateTabTitle(treeNode);
		}
	}

	/**
	 * Replaces the tab title with the given tree node's name plus a "*" sign if
	 * the node has been modified.
	 * 
	 * @param treeNode
	 *            The changed node.
	 */
	protected void updateTabTitle(Object treeNode) {
		Object c = childToComponentMap.get(treeNode);
		if (c instanceof Component) {
			String title = getTitle(treeNode);
			int i = tabPane.indexOfComponent((Component) c);
			tabPane.setTitleAt(i, title);
		}
	}

	/**
	 * Enables (or disables) a Pane whos title is identically to the
	 * title-String.
	 * 
	 * @param tabbedPane
	 * @param title
	 * @param enabled
	 */
	protected void enableTab(JTabbedPane tabbedPane, String title, boolean enabled){
		// Every tab whose title matches exactly is changed, not only the first one found.
		for(int pos = 0 ; pos < tabbedPane.getTabCount() ; pos++){
			if(title.equals(tabbedPane.getTitleAt(pos))){
				tabbedPane.setEnabledAt(pos, enabled);
			}
		}
	}
	
	public Component getSelectedComponent() {
		return tabPane.getSelectedComponent();
	}
}

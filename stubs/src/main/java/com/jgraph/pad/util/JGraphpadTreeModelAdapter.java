/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a tree model listener that ignores all events, for
 * subclasses to override the ones they need.
 */
package com.jgraph.pad.util;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class JGraphpadTreeModelAdapter implements TreeModelListener {

	public void treeNodesChanged(TreeModelEvent e) {
	}

	public void treeNodesInserted(TreeModelEvent e) {
	}

	public void treeNodesRemoved(TreeModelEvent e) {
	}

	public void treeStructureChanged(TreeModelEvent e) {
	}
}

/*
 * Holds the system explorer's tree, starting with no root; setRoot(SystemNode) installs the root
 * and builds add and remove node visitors bound to it, so both visitor getters return null until
 * that call.
 */
package com.briberia.medit.plugins.system.explorer;

import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.visitors.AddNodeVisitor;
import com.briberia.medit.plugins.system.explorer.visitors.RemoveNodeVisitor;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class SystemTreeModel extends DefaultTreeModel {
	//////////////////////////////////////////////////////////////////// Instance Variables

	private AddNodeVisitor addNodeVisitor;
	private RemoveNodeVisitor removeNodeVisitor;

	//////////////////////////////////////////////////////////////////// Constructors

	public SystemTreeModel(SystemFile systemFile) {
		// The system file argument is not stored; the root stays null until setRoot is called.
		super(null);
	}

	/**
	 * Sets the root node and creates the node visitors for it.
	 * @param root the root node
	 */
	public void setRoot(SystemNode root) {
		super.setRoot(root);
		// The visitors are rebuilt on each root change so that they follow the current root.
		addNodeVisitor = new AddNodeVisitor(root);
		removeNodeVisitor = new RemoveNodeVisitor(root);
	}

	/**
	 * Unsupported method
	 */
	public void setRoot(TreeModel model) {
		throw new UnsupportedOperationException("Should call setRoot(SystemNode root)");
	}

	public AddNodeVisitor getAddNodeVisitor() {
		return addNodeVisitor;
	}

	public RemoveNodeVisitor getRemoveNodeVisitor() {
		return removeNodeVisitor;
	}
}

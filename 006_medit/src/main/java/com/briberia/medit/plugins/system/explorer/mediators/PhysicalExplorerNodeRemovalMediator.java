/*
 * Binds the Delete key to removing the selected node of the explorer tree. The removal runs only
 * when the node allows deletion, and afterwards the tree model is told that the parent's structure
 * changed so the view refreshes.
 */
package com.briberia.medit.plugins.system.explorer.mediators;

import com.briberia.medit.plugins.system.explorer.SystemNode;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class PhysicalExplorerNodeRemovalMediator {

	private JTree explorer;
	
	public PhysicalExplorerNodeRemovalMediator(JTree explorer) {
		this.explorer = explorer;
		
		// WHEN_IN_FOCUSED_WINDOW makes Delete fire whenever the containing window has focus, even
		// if the tree itself does not.
		explorer.registerKeyboardAction(new RemoveAction(), KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private class RemoveAction implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			TreePath path = explorer.getSelectionPath();
			if (path == null) {
				return;
			}
			
			SystemNode node = (SystemNode) path.getLastPathComponent();
			if (node.canDelete()) {
				Cursor cursor = explorer.getCursor();
				try {
					explorer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// The parent is captured before delete so the structure change can be reported
					// on the node that held the removed child.
					TreeNode parent = node.getParent();
					node.delete();
					node.getTreeModel().nodeStructureChanged(parent);
				} finally {
					explorer.setCursor(cursor);
				}
			}
		}		
	}
}

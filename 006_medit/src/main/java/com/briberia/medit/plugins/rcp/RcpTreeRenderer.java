/*
 * Draws tree cells with the default look, then copies the text and any icon of a JLabel user
 * object onto the renderer.
 */
package com.briberia.medit.plugins.rcp;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RcpTreeRenderer extends DefaultTreeCellRenderer {
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		
		if (value instanceof DefaultMutableTreeNode) {
			Object userObj = ((DefaultMutableTreeNode)value).getUserObject();
			if (userObj != null && userObj instanceof JLabel) {
				Icon icon = ((JLabel)userObj).getIcon();
				// A label without an icon keeps the default leaf or folder icon set by the
				// superclass call.
				if (icon != null)
					this.setIcon(icon);
				
				this.setText(((JLabel)userObj).getText());
			}
		}
		
		return this;
	}
}

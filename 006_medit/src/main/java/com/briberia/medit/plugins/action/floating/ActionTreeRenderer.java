/*
 * Draws action tree rows, showing a node that holds an ActionBean by its friendly name. The
 * superclass sets the icons, colors and default text first, and other nodes keep that text.
 */
package com.briberia.medit.plugins.action.floating;

import com.briberia.monako.data.bean.script.ActionBean;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ActionTreeRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Must run first, because it sets the default text that setText then replaces.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            if (node.getUserObject() instanceof ActionBean) {
                ActionBean actionBean = (ActionBean) node.getUserObject();
                setText(actionBean.getFriendlyName());
            }
        }
        return this;
    }  

}

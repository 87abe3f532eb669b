package com.briberia.icontrol.routers.configurator.client.gui;

import com.briberia.icontrol.routers.configurator.LevelData;
import com.briberia.icontrol.routers.configurator.RouterData;
import com.briberia.icontrol.routers.configurator.RouterManagerData;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows the configuration tree, with a trailing "*" on the configuration, routers and levels
 * that hold unsaved changes.
 */
public class ModifiedCellRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Object o = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        boolean modified = (o instanceof RouterData && ((RouterData) o).isModified())
                || (o instanceof LevelData && ((LevelData) o).isModified())
                || (o instanceof RouterManagerData && ((RouterManagerData) o).isModified());
        String text = o instanceof RouterManagerData ? ((RouterManagerData) o).getRouterManagerName() : String.valueOf(o);
        if (o instanceof LevelData) {
            text = ((LevelData) o).getLevelId() + " - " + text;
        }
        super.getTreeCellRendererComponent(tree, modified ? text + " *" : text, selected, expanded, leaf, row, hasFocus);
        setFont(getFont() == null ? null : getFont().deriveFont(modified ? Font.BOLD : Font.PLAIN));
        return this;
    }
}

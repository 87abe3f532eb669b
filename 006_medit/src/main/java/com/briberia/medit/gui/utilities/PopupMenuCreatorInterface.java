/*
 * Callback that adds entries to a popup menu for a tree path under a mouse event.
 */
package com.briberia.medit.gui.utilities;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public interface PopupMenuCreatorInterface {
  public void addPopupMenu(JTree tree,
                           TreePath selPath,
                           MouseEvent mouseEvent,
                           JPopupMenu popup);
}

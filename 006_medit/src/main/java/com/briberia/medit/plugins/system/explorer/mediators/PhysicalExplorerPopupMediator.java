/*
 * Turns mouse gestures on a tree of SystemNode items into actions. A popup trigger selects the
 * node under the pointer and shows a context menu, which is rebuilt from MediatorsMenuItemsLibrary
 * on each trigger. A double click calls that node's own handleDoubleClick. Both paths find the
 * node from the event's coordinates, so clicks on empty tree space do nothing.
 */
package com.briberia.medit.plugins.system.explorer.mediators;

import com.briberia.medit.plugins.system.explorer.SystemNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class PhysicalExplorerPopupMediator {
    private JTree explorer = null;
    private JPopupMenu popupmenu = new JPopupMenu();

    public PhysicalExplorerPopupMediator(JTree tree) {
        this.explorer = tree;
        // Popup triggers are checked on press, release and click because which of these events
        // reports isPopupTrigger differs between platforms.
        MouseListener mouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopupMenu(e);
                }else if (e.getClickCount()==2) {
                    handleDoubleClick(e);
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopupMenu(e);
                }
            }

            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopupMenu(e);
                }
            }
        };
        tree.addMouseListener(mouseListener);
    }

    private void handleDoubleClick(MouseEvent e) {
        // The node comes from the pointer position, not the current selection, so a double click
        // acts on whatever row lies under the mouse.
        TreePath selectedPath = explorer.getPathForLocation(e.getX(),e.getY());
        if (selectedPath == null) {
            return;
        }
        SystemNode selectedNode = (SystemNode) selectedPath.getLastPathComponent();
        selectedNode.handleDoubleClick();
    }

    private void showPopupMenu(MouseEvent e) {
        TreePath selectedPath = explorer.getPathForLocation(e.getX(),e.getY());
        if (selectedPath == null) {
            return;
        }
        // The one shared menu is emptied first so items built for the previous node do not pile
        // up.
        popupmenu.removeAll();
        SystemNode selectedNode = (SystemNode) selectedPath.getLastPathComponent();
        // Selecting the path makes the right-clicked row the visible selection, so it matches the
        // node the menu items were built for.
        explorer.setSelectionPath(selectedPath);

        MediatorsMenuItemsLibrary.addInsertXXXMenuItems(popupmenu, selectedNode);
        MediatorsMenuItemsLibrary.addRemoveMenuItem(popupmenu, selectedNode);
        MediatorsMenuItemsLibrary.addSetActionMenu(explorer, selectedPath, e, popupmenu);
        MediatorsMenuItemsLibrary.addCreateScheduleMenu(selectedPath, e, popupmenu);

        // No popup is shown when no library call added an item for this node.
        if (popupmenu.getComponentCount()>0) {
            popupmenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}

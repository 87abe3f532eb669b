/*
 * Accepts drags onto the user and room tree only when the drag source recorded by
 * ListMouseInputAdapter is a UserList. While the pointer moves, dragOver selects the room under
 * it, or the room that owns the user under it, and accepts or rejects the drag. On drop, the
 * list's selected users are handed to the UserTreeModel together with the tree's current selection
 * paths. The selection made during dragOver therefore decides which rooms receive the users.
 */
package com.briberia.medit.plugins.rcp;

import com.briberia.medit.gui.component.event.ListMouseInputAdapter;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class RcpDropTargetListener implements DropTargetListener {

    /**
     * The tree this listener serves; its selection is changed during dragOver and its expansion
     * state is saved and restored around a drop.
     */
    private JTree dropTargetListenerOwner = null;

    public RcpDropTargetListener(JTree _dropTargetListenerOwner) {
        super();
        this.dropTargetListenerOwner = _dropTargetListenerOwner;
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }

    public void dragOver(DropTargetDragEvent dtde) {
        // The source comes from a static lookup rather than from the event, so drags that did not
        // start in a UserList are rejected.
        Object target = ListMouseInputAdapter.getSource();
        if (target != null && target instanceof UserList) {
            Point p = dtde.getLocation();
            // The closest row is used, so hovering below the last row still targets the last
            // visible node; the path is null only when the tree shows no rows.
            TreePath path = dropTargetListenerOwner.getClosestPathForLocation(p.x, p.y);
            if (path != null) {

                // check if the user is hovering upon a room node
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                Object obj = node.getUserObject();
                if (obj != null && obj instanceof UserNode) {
                    // a user node selects the room it belongs to
                    dropTargetListenerOwner.setSelectionPath(path.getParentPath());
                    dtde.acceptDrag(dtde.getDropAction());
                } else if (obj != null && obj instanceof RoomNode) {
                    dropTargetListenerOwner.setSelectionPath(path);
                    dtde.acceptDrag(dtde.getDropAction());
                } else {
                    // Other node kinds leave the selection unchanged and refuse the drag.
                    dtde.rejectDrag();
                }
            } else {
                dtde.rejectDrag();
            }
        } else {
            dtde.rejectDrag();
        }
    }

    public void drop(DropTargetDropEvent dtde) {
        Object target = ListMouseInputAdapter.getSource();
        // instanceof is false for null, so no separate null test is needed here.
        if (target instanceof UserList) {
            Object[] users = ((UserList)target).getSelectedValues();
            if (users != null && users.length > 0) {
                UserTreeModel rootModel = ((UserTreeModel)dropTargetListenerOwner.getModel());
                // The snapshot must be taken before addUsersToRooms changes the model, because the
                // loop below re-expands exactly these paths afterwards.
                Enumeration enums = dropTargetListenerOwner.getExpandedDescendants(
                        new TreePath(rootModel.getRoot()));
                // All currently selected paths are targets; after dragOver that is the single room
                // last hovered.
                rootModel.addUsersToRooms(dropTargetListenerOwner.getSelectionPaths(),
                        users);
                // restore the expansion state after the model change
                if (enums != null) {
                    while (enums.hasMoreElements()) {
                        TreePath path = (TreePath)enums.nextElement();
                        dropTargetListenerOwner.expandPath(path);
                    }
                }
            }
            // The tree is revalidated and repainted whenever the source is a UserList, even when
            // no users were selected.
            dropTargetListenerOwner.revalidate();
            dropTargetListenerOwner.repaint();
        }


    }

    public void dragEnter(DropTargetDragEvent event) {
    }

    public void dragExit(DropTargetEvent event) {
    }

}

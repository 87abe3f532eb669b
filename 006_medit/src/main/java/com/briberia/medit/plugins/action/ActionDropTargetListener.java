/*
 * Handles drops onto one ActionList and accepts a drag only while the shared drag source held by
 * ListMouseInputAdapter is an ActionList. On drop, it takes the selected models of that source. If
 * the source is the owner list, it moves them within that list; otherwise it inserts them into the
 * owner at the index under the drop point. The owner is then revalidated and repainted.
 */
package com.briberia.medit.plugins.action;

import com.briberia.medit.gui.component.event.ListMouseInputAdapter;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class ActionDropTargetListener implements DropTargetListener {
	private ActionList dropTargetListenerOwner = null;
    public ActionDropTargetListener(ActionList actionList) {
    	dropTargetListenerOwner = actionList;
    }
	public void dragEnter(DropTargetDragEvent dtde) {}
    /**
     * Runs on every drag movement, so the drop feedback always matches whether the current drag
     * started in an ActionList.
     */
    public void dragOver(DropTargetDragEvent dtde) {
        if (ListMouseInputAdapter.getSource() != null && ListMouseInputAdapter.getSource() instanceof ActionList) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
    }

    public void drop(DropTargetDropEvent dtde) {
    	// should always be the case because of dragOver
        if (ListMouseInputAdapter.getSource() instanceof ActionList) {
            ActionList dragSource = (ActionList)ListMouseInputAdapter.getSource();
            ActionModel[] itemsToDrag = dragSource.getSelectedActionItems();
            // The index is computed in the owner's coordinates, because the drop point belongs to
            // the owner component and not to the source.
            int index = dropTargetListenerOwner.locationToIndex(dtde.getLocation());
            // This compares references: a drag within the same list reorders its entries instead
            // of duplicating them.
            if (dragSource == dropTargetListenerOwner) {
            	dragSource.moveActionItemsTo(itemsToDrag, index);
            } else {
            	dropTargetListenerOwner.insertActionItems(itemsToDrag, index);
            }
            dropTargetListenerOwner.revalidate();
            dropTargetListenerOwner.repaint();
        }
    }
    public void dragExit(DropTargetEvent dte) {}
    public void dropActionChanged(DropTargetDragEvent dtde) {}
}

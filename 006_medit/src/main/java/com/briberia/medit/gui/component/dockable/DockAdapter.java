/*
 * Drop listener for one dockable area. It accepts drags only while the element stored in
 * DockContext by a handle press can be docked there. On drop it moves that element out of its old
 * area, appends it to this one and clears the stored element.
 */
package com.briberia.medit.gui.component.dockable;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

public class DockAdapter extends DropTargetAdapter
{
    private DockableArea g_dockableArea = null;

    /**
     * Constructor for DockAdapter.
     * @param dockableArea
     */
    public DockAdapter(DockableArea dockableArea)
    {
        super();
        g_dockableArea = dockableArea;
    }

    public void dragOver(DropTargetDragEvent dtde)
    {
        // DockContext.dockElement is static state set when a drag handle is pressed; the drag
        // payload itself is not read.
        Object element = DockContext.dockElement;

        if (g_dockableArea.canDock(element))
        {
            // COPY matches the action UndockAdapter uses when it exports the drag.
            dtde.acceptDrag(DnDConstants.ACTION_COPY);
        }
        else
        {
            dtde.rejectDrag();
        }
    }

    public void drop(DropTargetDropEvent dtde)
    {
        Object element = DockContext.dockElement;

        if (g_dockableArea.canDock(element))
        {
            ((DockableElement)element).undock();
            ((DockableElement)element).setIndex(-1);

            g_dockableArea.dock(element);

            // Clearing the element means a later drag is accepted only after a new handle press.
            DockContext.dockElement = null;
        }
    }
}

/*
 * Starts a dock drag from a handle component. The constructor gives the component a
 * TransferHandler that exports its "text" property and registers itself as a mouse listener. On
 * press it exports a COPY drag and stores in DockContext the component itself if it is a
 * DockableElement, or else its nearest DockableElement ancestor. DockAdapter reads that stored
 * value when the drag is over or dropped on an area.
 */
package com.briberia.medit.gui.component.dockable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class UndockAdapter extends MouseAdapter
{
    public UndockAdapter(JComponent anElement)
    {
        anElement.setTransferHandler(new TransferHandler("text"));

        anElement.addMouseListener(this);
    }

    public void mousePressed(MouseEvent e)
    {
        JComponent c = (JComponent)e.getSource();

        TransferHandler handler = c.getTransferHandler();

        // Assumes the source still has the transfer handler set in the constructor.
        handler.exportAsDrag(c, e, TransferHandler.COPY);

        if (c instanceof DockableElement)
        {
            DockContext.dockElement = c;
        }
        else
        {
            // the nearest dockable ancestor is the element being dragged
            Component component = c;

            // If no ancestor is a DockableElement, DockContext.dockElement keeps whatever value it
            // already had.
            while (component != null)
            {
                if (component instanceof DockableElement)
                {
                    DockContext.dockElement = component;
                    break;
                }
                component = component.getParent();
            }
        }
    }
}

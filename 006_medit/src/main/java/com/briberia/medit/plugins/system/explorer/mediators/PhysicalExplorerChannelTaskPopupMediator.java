/*
 * Shows a context menu on the explorer tree for the node under the mouse. The constructor attaches
 * a listener that calls showPopupMenu on any popup trigger; that method finds the clicked path,
 * selects it, and lets MediatorsMenuItemsLibrary append whatever items suit that path.
 */
package com.briberia.medit.plugins.system.explorer.mediators;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class PhysicalExplorerChannelTaskPopupMediator
{
    private JTree explorer;

    public PhysicalExplorerChannelTaskPopupMediator(JTree explorer)
    {
        this.explorer = explorer;

        // The trigger is checked on press, release and click because which event reports a popup
        // trigger depends on the platform.
        explorer.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if(e.isPopupTrigger())
                {
                    showPopupMenu(e);
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                if(e.isPopupTrigger())
                {
                    showPopupMenu(e);
                }
            }

            public void mousePressed(MouseEvent e)
            {
                if(e.isPopupTrigger())
                {
                    showPopupMenu(e);
                }
            }
        });
    }

    private void showPopupMenu(MouseEvent e)
    {
        TreePath path = explorer.getPathForLocation(e.getX() , e.getY());
        JPopupMenu popupmenu = null;

        // A click on empty space outside any row opens no menu.
        if(path == null)
        {
            return;
        }

        popupmenu = new JPopupMenu();
        // Selecting first makes the tree selection match the node the menu items are built for.
        explorer.setSelectionPath(path);

        MediatorsMenuItemsLibrary.addChannelAutomaticCreationMenu(path,e,popupmenu);
        MediatorsMenuItemsLibrary.addChannelCreationMenu(path,e,popupmenu);
        MediatorsMenuItemsLibrary.addSetActionMenu(explorer,path,e,popupmenu);
		MediatorsMenuItemsLibrary.addVirtualAlarmMenu(path,e,popupmenu);
        MediatorsMenuItemsLibrary.addCreateScheduleMenu(path,e,popupmenu);

        // Each library call may add nothing for this node, so an empty menu is never shown.
        if(popupmenu.getComponentCount() > 0)
        {
            popupmenu.show(e.getComponent(),e.getX(),e.getY());
        }
    }
}

/*
 * Shows a context menu on the physical explorer tree. It selects the node under the mouse and
 * offers the action, virtual alarm and schedule entries from MediatorsMenuItemsLibrary. The menu
 * is shown only if at least one entry was added.
 */
package com.briberia.medit.plugins.system.explorer.mediators;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class PhysicalExplorerActionPopupMediator {

	private JTree explorer;
	
	public PhysicalExplorerActionPopupMediator(JTree explorer) {
		this.explorer = explorer;	
		// All three mouse events are checked because Swing reports the popup trigger on press on
		// some platforms and on release on others.
		explorer.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent mouseEvent) {
				if (mouseEvent.isPopupTrigger()) {
					showPopupMenu(mouseEvent);
				}
			}
			
			@Override
			public void mouseReleased(MouseEvent mouseEvent) {
				if (mouseEvent.isPopupTrigger()) {
					showPopupMenu(mouseEvent);
				}
			}
			
			@Override
			public void mousePressed(MouseEvent mouseEvent) {
				if (mouseEvent.isPopupTrigger()) {
					showPopupMenu(mouseEvent);
				}
			}
		});
	}
	
	private void showPopupMenu(MouseEvent event) {
		
		// A click outside any node yields no path, and then no menu is shown.
		TreePath path = explorer.getPathForLocation(event.getX(), event.getY());
		if (path == null) {
			// Don't show the menu.
			return;
		}
		
		JPopupMenu popup = new JPopupMenu();
		
		// depuis le n?ud, s?lection du chemin correspondant au clic de souris droit
		explorer.setSelectionPath(path);
		MediatorsMenuItemsLibrary.addSetActionMenu(explorer, path, event, popup);
		MediatorsMenuItemsLibrary.addVirtualAlarmMenu(path, event, popup);
		MediatorsMenuItemsLibrary.addCreateScheduleMenu(path, event, popup);
		
		// Each library method may add nothing, so an empty popup is not shown.
		if (popup.getComponentCount() > 0) {
			popup.show(event.getComponent(), event.getX(), event.getY());
		}
	}
}

/*
 * A subclass fills this action list through getActionItemsLibrary, and it serves as a palette. A
 * double click, or the popup item, appends the selected models to the action group currently
 * selected in the attached ActionPanel. The popup is built only when the constructor flag is true.
 */
package com.briberia.medit.plugins.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class ActionLibrary extends ActionList implements MouseListener, ActionListener, ListSelectionListener {

	 
	 private ActionPanel actionPanel = null;
	 /**
	  * Called from the constructor before subclass fields are initialized, so implementations must
	  * not depend on their own instance state.
	  */
	 protected abstract List<ActionModel> getActionItemsLibrary();
	 private JPopupMenu popupMenu = null;
	 private JMenuItem addToActionGroup = null;
	 public ActionLibrary() {
		 this(true);
	 }
	 public ActionLibrary(boolean b) {
		 super(true);
		 addMouseListener(this);
		 if (b) {
			 createPopupMenu();
		 }
		 // Puts the library's models at index 0 when the list is created.
		 insertActionItems(this.getActionItemsLibrary().toArray(new ActionModel[0]), 0);
	 }
	 
	 private void createPopupMenu() {
		popupMenu = new JPopupMenu();
		add(popupMenu);
		addToActionGroup = new JMenuItem("Append to action group");
		addToActionGroup.addActionListener(this);
		popupMenu.add(addToActionGroup);
	}
	public ActionPanel getActionPanel() {
	 	return actionPanel;
	}
	 public void setActionPanel(ActionPanel panel) {
	 	this.actionPanel = panel;
	}
	 
	 private void addSelectedItemsToCurrentActionGroup() {
		 	actionPanel.getSelectedActionGroup().getActionList().addActionItems(
	 			getSelectedActionItems());
	 }
	 
	 public void mouseClicked(MouseEvent e) {
		 // Does nothing until setActionPanel has attached an ActionPanel.
		 if (e.getClickCount() > 1 && actionPanel != null) {
			 addSelectedItemsToCurrentActionGroup();
		 } 
	 }
	 public void mouseEntered(MouseEvent e) {}
	 public void mouseExited(MouseEvent e) {}
	 public void mousePressed(MouseEvent e) {}
	 public void mouseReleased(MouseEvent e) {
		 if (e.isPopupTrigger() && popupMenu != null) {
			 popupMenu.show(this, e.getX(), e.getY());
		 }
	}

    public void actionPerformed(ActionEvent e) {
		if (e.getSource() == addToActionGroup) {
			addSelectedItemsToCurrentActionGroup();
		}
	}

    /**
     * Updates the enabled state of the Append item on every selection change, including adjusting
     * events.
     */
    public void valueChanged(ListSelectionEvent e) {
        boolean enabled = this.getSelectedValues() != null;
        addToActionGroup.setEnabled(enabled);
    }
 }

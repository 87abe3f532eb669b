/*
 * Wraps an ActionList in a panel that acts as an editable group of actions; a popup item and the
 * Delete key remove the selected entries. After initList the list holds a placeholder empty-string
 * entry, and selection, deletion and clearing skip that placeholder. Each selection change enables
 * or disables the Delete item and updates the caption of the action property sheet header, which
 * it looks up in the editor settings. It also passes the selected model's ActionUI to the
 * ActionUIContainer and then forwards the event to registered listeners. Script text for a named
 * block is produced through ActionJavaScriptConverter.
 */
package com.briberia.medit.plugins.action;

import com.briberia.medit.MEdit;
import com.briberia.medit.framework.factory.MEditPropertySheetHeader;
import com.briberia.medit.gui.utilities.MEditConstants;

import java.awt.BorderLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ActionGroup extends JPanel implements ListSelectionListener, MouseListener, KeyListener, ActionListener {

    /**
     * This is the placeholder list entry; the checks below compare against it by reference and not
     * with equals.
     */
    private final String DUMMY = "";
	private ActionList actionList = null;
	private JPopupMenu popupMenu = null;
	private JMenuItem deleteFromActionGroup = null;
    private List<ListSelectionListener> listSelectionListeners = new ArrayList<ListSelectionListener>();
    /**
     * When false, selecting something that is not an ActionModel leaves the container's current UI
     * in place instead of clearing it; canClearActionUIContainer sets it.
     */
    private boolean canUpdateActionUIContainer = true;
    private ActionUIContainer actionUIContainer = null;
	public ActionGroup(ActionUIContainer actionUIContainer) {
		this(actionUIContainer, true);
	}
	/**
	 * The flag only decides whether the standard empty border is applied. The list gets its own
	 * drop target so models can be dragged in from other ActionLists, and this panel listens to
	 * the list's selection, mouse and key events.
	 */
	public ActionGroup(ActionUIContainer actionUIContainer, boolean temp) {
		super(new BorderLayout());
		if (temp) {
			this.setBorder(MEditConstants.STANDARD_EMPTY_BORDER);
		}
		this.actionUIContainer = actionUIContainer;
		actionList = new ActionList(true);
		actionList.setDropTarget(new DropTarget(actionList, new ActionDropTargetListener(actionList)));
		
		actionList.addListSelectionListener(this);
		actionList.add(createPopupMenu());
		actionList.addMouseListener(this);
		actionList.addKeyListener(this);
		// init List
		initList();
		this.add(actionList, BorderLayout.CENTER);		
	}

    /**
     * Also switches the list's drop target, so a disabled group refuses drops.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        actionList.getDropTarget().setActive(b);
    }

	private JPopupMenu createPopupMenu() {
		popupMenu = new JPopupMenu();
		add(popupMenu);
		deleteFromActionGroup = new JMenuItem("Delete");
		deleteFromActionGroup.addActionListener(this);
		popupMenu.add(deleteFromActionGroup);
		return popupMenu;
	}
	public ActionList getActionList() {
		return actionList;
	}

    /**
     * Returns null when nothing is selected, when the list has one entry or fewer (for example
     * only the placeholder), when the placeholder is selected, or when the selection is not an
     * ActionModel.
     */
    public ActionModel getSelectedAction() {
        ActionList actionList = getActionList();
        if (actionList.getSelectedValue() == null
                || actionList.getModel().getSize() <= 1
                || actionList.getSelectedValue() == DUMMY
                || !(actionList.getSelectedValue() instanceof ActionModel)) {
            return null;
        } else {
            return (ActionModel)actionList.getSelectedValue();
        }

    }

	/**
	 * Finds the block by name in the list and wraps it alone in a new ActionJavaScriptData named
	 * scriptName. The converter then merges it into the script resource of that name; the result
	 * is null when no block has that name.
	 */
	public String getScriptCode(String blockName, String scriptName) throws InvalidActionScriptException {
		String script = null;
		ActionJavaScriptConverter converter = new ActionJavaScriptConverter();
		String actionScriptFileName = scriptName;
        ActionBlock ab = getActionList().getActionBlock(blockName);
        if (ab != null) {
            ActionJavaScriptData ascriptData = new ActionJavaScriptData(actionScriptFileName);
            ascriptData.addActionBlock(ab);
            script = converter.writeJavaScript(ascriptData);
        }
		return script;
	}
	public void setActionList(ActionList actionGroup) {
		this.actionList = actionGroup;
	}
    /**
     * Empties the model and leaves only the placeholder.
     */
    public void initList() {
        ActionList actionList = getActionList();
        actionList.getListModel().clear();
        actionList.getListModel().addElement(DUMMY);
    }
    public void addModelListener(ListDataListener l) {
        getActionList().getListModel().addListDataListener(l);
    }

    public void removeModelListener(ListDataListener l) {
        getActionList().getListModel().removeListDataListener(l);
    }

    /**
     * Rebuilds the content: the placeholder first, then each model of the block in its iteration
     * order.
     */
    public void updateActionNodes(ActionBlock ab) {
        ActionList actionList = getActionList();
        initList();
        for (ActionModel an : ab) {
            actionList.addActionItem(an);
        }
	}
	public void canClearActionUIContainer(boolean temp) {
		this.canUpdateActionUIContainer = temp;
	}
    public void clearSelection() {
        getActionList().clearSelection();
    }

    /**
     * Walks from the end so that each removal does not shift the indices still to be visited; the
     * placeholder is kept. The cast assumes the list model is a DefaultListModel.
     */
    public void clearActionItems() {
        DefaultListModel dlm = (DefaultListModel) getActionList().getModel();
        Object o;
        for (int i = dlm.size() - 1; i >= 0; i--) {
            o = dlm.elementAt(i);
            if (o != DUMMY) {
               dlm.remove(i);
            }
        }
    }

    /**
     * Removes every selected entry except the placeholder.
     */
    public void deleteSelectedActions() {
        ActionList actionList = getActionList();
        Object [] oa = getActionList().getSelectedValues();
        for (int i = 0; i < oa.length; i++) {
            if (oa[i] != DUMMY) {
                actionList.removeActionItem(oa[i]);
            }
        }
    }

    /**
     * Duplicates are ignored, so a listener added twice is notified only once.
     */
    public void addListSelectionListener(ListSelectionListener listener) {
        if (!listSelectionListeners.contains(listener)) {
            listSelectionListeners.add(listener);
        }
    }
    private void fireListSelectionEvent(ListSelectionEvent lse) {
        for (ListSelectionListener listener : listSelectionListeners) {
            listener.valueChanged(lse);
        }
    }
    public void valueChanged(ListSelectionEvent  e) {
		// Intermediate adjusting events are ignored; a null event is still processed, so callers
		// can refresh the state directly.
		if (e == null || !e.getValueIsAdjusting()) {
            // Delete is enabled only when the list has more than the placeholder and the
            // placeholder is not the primary selection.
            boolean enabled = this.getActionList().getSelectedValues() != null
                    && this.getActionList().getModel().getSize() > 1
                    && this.getActionList().getSelectedValue() != DUMMY;
            deleteFromActionGroup.setEnabled(enabled);
            // The header is optional, and the caption update is skipped when the settings hold
            // none under this key. For example, selecting a model sets the caption to its
            // toString, and clearing the selection sets it to null.
            MEditPropertySheetHeader sps = (MEditPropertySheetHeader)MEdit.editor.getSettings().getObject("actionPropertySheetHeader");
            if (sps != null) {
                Object selectedActionNode = this.getActionList().getSelectedValue();
                sps.setCaption(null, selectedActionNode == null ? null : selectedActionNode.toString());
            }
			Object o = this.getActionList().getSelectedValue();
            // For the placeholder or an empty selection, the container's UI is cleared unless
            // canUpdateActionUIContainer is false.
            if (!(o instanceof ActionModel) || o == null) {
                if (actionUIContainer != null && canUpdateActionUIContainer) {
	    			actionUIContainer.setActionUI(null);
	    		}
            } else {
                ActionModel an = (ActionModel)o;
				if (actionUIContainer != null) {
					actionUIContainer.setActionUI(an.getActionUI());
				}
            }
            // Listeners receive this same event, which may be null.
            fireListSelectionEvent(e);
        }
	}
	/**
	 * Reads the selection directly and returns null for anything that is not an ActionModel,
	 * including the placeholder.
	 */
	public ActionUI getCurrentActionUI() {
		ActionUI actionUI = null;
		Object o = this.getActionList().getSelectedValue();
        if ((o instanceof ActionModel) && o != null) {
            ActionModel an = (ActionModel)o;
			actionUI = an.getActionUI();
        }
		return actionUI;
	}
	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {}
	/**
	 * Compares the typed character with the Delete key code; on a match it deletes the selection,
	 * as the popup item does.
	 */
	public void keyTyped(KeyEvent e) {
		if (e.getKeyChar() == KeyEvent.VK_DELETE) {
			deleteSelectedActions();
		}
	}
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == deleteFromActionGroup) {
			deleteSelectedActions();
		}
	}
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	/**
	 * Swing reports the popup trigger on release on some platforms, so the check is made here, and
	 * the menu opens at the event coordinates.
	 */
	public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
        	popupMenu.show(this, e.getX(), e.getY());
		}
	}
}

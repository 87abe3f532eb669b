/*
 * Shows a list of ActionModel items in a Swing list, and each add or insert stores a clone made by
 * cloneActionNode instead of the caller's object. The single-item methods do the work, and the
 * array forms loop over them. moveActionItemsTo chains a removal and an insertion, and
 * getActionBlock packs the current contents into a named ActionBlock. All changes go through the
 * ActionListModel field, which registers and unregisters itself as a listener on each stored
 * model.
 */
package com.briberia.medit.plugins.action;

import com.briberia.medit.gui.component.event.ListMouseInputAdapter;
import com.briberia.medit.gui.utilities.MEditConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class ActionList extends JList {

    private ActionListModel listModel = null;

    public ActionList(boolean dragEnabled) {
        super();
        this.listModel = new ActionListModel();
        this.setModel(listModel);
        this.setBorder(MEditConstants.STANDARD_EMPTY_BORDER);
        this.setDragEnabled(dragEnabled);

        this.addMouseListener(new ListMouseInputAdapter());
    }

    /**
     * Returns the live model instance, so changes made through it show up in this list at once.
     */
    public DefaultListModel getListModel() {
        return listModel;
    }

    /**
     * Returns null for anything that is not an ActionModel, and also when ActionModel.clone itself
     * returns null; callers skip null results.
     */
    public ActionModel cloneActionNode(Object obj) {
        if (obj instanceof ActionModel) {
            ActionModel an = (ActionModel) obj;
            return (ActionModel) (an.clone());
        }
        return null;
    }

    public void addActionItem(ActionModel an)  {
        if (an != null) {
            ActionModel myAn = cloneActionNode(an);
            if (myAn != null) {
                // The copy goes in at size-1, just ahead of the current last element, so whatever
                // sits last stays last.
                listModel.insertElementAt(myAn, listModel.getSize()-1);
            }
        }
    }

    public void addActionItems(ActionModel[] ans) {
        if (ans != null) {
            for (int i=0; i<ans.length; i++) {
                addActionItem(ans[i]);
            }
        }
    }

    /**
     * Selected values that are not ActionModel are dropped, so the array can be shorter than the
     * selection; it is empty when nothing is selected.
     */
    public ActionModel[] getSelectedActionItems() {
        Object[] objs = getSelectedValues();
        List al = new ArrayList(objs.length);
        for (int i=0; i<objs.length; i++) {
            if (objs[i] instanceof ActionModel) {
                al.add(objs[i]);
            }
        }
        return (ActionModel[]) al.toArray(new ActionModel[0]);
    }

    public ActionBlock getActionBlock(String name) {
        ActionBlock block = null;

        // An empty list yields null rather than an empty block; the block receives the list's own
        // instances, not copies, and skips any entry that is not an ActionModel.
        if (listModel.size() > 0 ) {
            block = new ActionBlock();
            block.setName(name);
            for (int i=0; i<listModel.size(); i++) {
                if (listModel.get(i) instanceof ActionModel) {
                    block.add((ActionModel) listModel.get(i));
                }
            }
        }
        return block; 
    }

    public void insertActionItem(ActionModel an, int pos) {
        if (an != null) {
            // A pos of -1 means no target row and falls back to addActionItem's insert-before-last
            // rule.
            if (pos == -1) {
                addActionItem(an);
            } else {
                ActionModel myAn = cloneActionNode(an);
                if (myAn != null) {
                    listModel.insertElementAt(myAn, pos);
                }
            }
        }
    }

    public void insertActionItems(ActionModel[] ans, int pos) {
        if (ans != null) {
            if (pos == -1) {
                addActionItems(ans);
            } else {
                for (int i = ans.length - 1; i >= 0; i--) {
                    // Every item goes to the same pos, so the batch is walked backwards to keep
                    // its order: inserting B then A at 2 leaves A at 2 and B at 3.
                    insertActionItem(ans[i], pos);
                }
            }
        }
    }

    public void removeActionItem(Object an) {
        if (an != null) {
            // indexOf decides the match by equals, and only the first matching entry is removed.
            int idx = listModel.indexOf(an);
            if (idx > -1) {
                listModel.remove(idx);
            }
        }
    }

    public void removeActionItems(Object[] ans) {
        if (ans != null) {
            for (int i = 0; i < ans.length; i++) {
                removeActionItem(ans[i]);
            }
        }
    }

    public void moveActionItemsTo(ActionModel[] ans, int pos) {
        if (ans != null && pos > -1) {
            // Remembers the element at the drop row because removing the moved items shifts
            // indices: moving [A] to 2 in [A,B,C,D] marks C, removal leaves [B,C,D] with C at 1,
            // and A's clone goes in at 1, giving [B,A,C,D]. If the mark is itself among the moved
            // items, indexOf gives -1 and insertActionItems appends them instead.
            Object mark = listModel.elementAt(pos);
            removeActionItems(ans);
            insertActionItems(ans, listModel.indexOf(mark));
        }
    }
}

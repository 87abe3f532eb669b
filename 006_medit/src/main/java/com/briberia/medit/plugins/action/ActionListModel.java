/*
 * Keeps a Swing list model whose ActionModel entries report their own edits. Every way of storing
 * an element registers this model as a listener on it, and every way of removing one unregisters
 * it. When a stored model fires, actionPerformed marks the whole range as changed so attached
 * views redraw.
 */
package com.briberia.medit.plugins.action;

import java.util.Enumeration;

import javax.swing.DefaultListModel;

public class ActionListModel extends DefaultListModel implements ActionModelListener {

    public void actionPerformed(ActionModelEvent event) {
        // We can maybe optimize but now we want toRefresh entire list
        fireContentsChanged(this, 0, getSize() - 1);
    }

    public void insertElementAt(Object o, int i) {
        super.insertElementAt(o, i);
        if (o instanceof ActionModel) {
            ((ActionModel)o).addActionModelListener(this);
        }
    }

    public void add(int i, Object o) {
        super.add(i, o);
        if (o instanceof ActionModel) {
            ((ActionModel)o).addActionModelListener(this);
        }
    }

    public void addElement(Object o) {
        super.addElement(o);
        if (o instanceof ActionModel) {
            ((ActionModel)o).addActionModelListener(this);
        }
    }

    public Object set(int i, Object o) {
        // Reads the old entry first so the model can stop listening to it before the slot is
        // overwritten, then listens to the new entry and returns what the base set returned.
        Object t = super.get(i);
        if (t instanceof ActionModel) {
            ((ActionModel)t).removeActionModelListener(this);
        }
        t = super.set(i, o);
        if (o instanceof ActionModel) {
            ((ActionModel)o).addActionModelListener(this);
        }
        return t;
    }

    public void clear() {
        // Unregisters from each element while it is still reachable, since after super.clear the
        // elements can no longer be enumerated.
        for (Enumeration e = super.elements(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o instanceof ActionModel) {
                ((ActionModel)o).removeActionModelListener(this);
            }
        }
        super.clear();
    }

    public Object remove(int i) {
        Object o = super.remove(i);
        if (o instanceof ActionModel) {
            ((ActionModel)o).removeActionModelListener(this);
        }
        return o;
    }

    public void removeRange(int i, int i1) {
        // Walks the inclusive range from i1 down to i, unregistering each entry before
        // super.removeRange drops it.
        for (int t=i1; t>=i; t--) {
            Object o = super.getElementAt(t);
            if (o instanceof ActionModel) {
                ((ActionModel)o).removeActionModelListener(this);
            }
        }
        super.removeRange(i, i1);
    }

    public void removeAllElements() {
        for (Enumeration e = super.elements(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o instanceof ActionModel) {
                ((ActionModel)o).removeActionModelListener(this);
            }
        }
        super.removeAllElements();
    }

    public boolean removeElement(Object o) {
        boolean e = super.removeElement(o);
        // Unregisters only when the base call actually found and removed the element.
        if (e && (o instanceof ActionModel)) {
            ((ActionModel)o).removeActionModelListener(this);
        }
        return e;
    }

    public void removeElementAt(int i) {
        // Fetches the element before removal because removeElementAt returns nothing.
        Object o = super.getElementAt(i);
        if (o instanceof ActionModel) {
            ((ActionModel)o).removeActionModelListener(this);
        }
        super.removeElementAt(i);
    }
}

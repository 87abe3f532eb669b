/*
 * Stand-in for JDNC org.jdesktop.swing.treetable.TreeTableModel (JDNC is not served by Maven
 * Central): a tree whose nodes have column values.
 */
package org.jdesktop.swing.treetable;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {

    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int column);

    Object getValueAt(Object node, int column);

    boolean isCellEditable(Object node, int column);

    void setValueAt(Object value, Object node, int column);
}

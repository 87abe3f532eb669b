/*
 * Stand-in for JDNC org.jdesktop.swing.JXTreeTable (JDNC is not served by Maven Central): shows
 * every node of a TreeTableModel as a row, depth first and fully expanded, the first column
 * indented by depth with the leaf, open and closed icons. No collapsing.
 */
package org.jdesktop.swing;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.swing.treetable.TreeTableModel;

public class JXTreeTable extends JXTable {

    private static final long serialVersionUID = 1L;

    private Icon leafIcon;
    private Icon openIcon;
    private Icon closedIcon;

    public JXTreeTable(TreeTableModel model) {
        super(new Adapter(model));
        setAutoCreateRowSorter(false);
        setRowSorter(null);
        getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                        row, column);
                Adapter a = (Adapter) getModel();
                Object node = a.nodes.get(row);
                boolean leaf = a.model.isLeaf(node);
                label.setIcon(leaf ? leafIcon : (a.model.getChildCount(node) > 0 ? openIcon : closedIcon));
                label.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 16 * ((Integer) a.depths.get(row)).intValue(), 0, 0));
                return label;
            }
        });
    }

    public void setLeafIcon(Icon icon) {
        leafIcon = icon;
    }

    public void setOpenIcon(Icon icon) {
        openIcon = icon;
    }

    public void setClosedIcon(Icon icon) {
        closedIcon = icon;
    }

    /** The nodes of the tree as table rows. */
    private static class Adapter extends AbstractTableModel implements TreeModelListener {
        private static final long serialVersionUID = 1L;
        final TreeTableModel model;
        final List nodes = new ArrayList();
        final List depths = new ArrayList();

        Adapter(TreeTableModel model) {
            this.model = model;
            model.addTreeModelListener(this);
            rebuild();
        }

        private void rebuild() {
            nodes.clear();
            depths.clear();
            if (model.getRoot() != null) {
                add(model.getRoot(), 0);
            }
        }

        private void add(Object node, int depth) {
            nodes.add(node);
            depths.add(Integer.valueOf(depth));
            for (int i = 0; i < model.getChildCount(node); i++) {
                add(model.getChild(node, i), depth + 1);
            }
        }

        public int getRowCount() {
            return nodes.size();
        }

        public int getColumnCount() {
            return model.getColumnCount();
        }

        public String getColumnName(int column) {
            return model.getColumnName(column);
        }

        public Class getColumnClass(int column) {
            return model.getColumnClass(column);
        }

        public Object getValueAt(int row, int column) {
            return model.getValueAt(nodes.get(row), column);
        }

        public boolean isCellEditable(int row, int column) {
            return model.isCellEditable(nodes.get(row), column);
        }

        public void setValueAt(Object value, int row, int column) {
            model.setValueAt(value, nodes.get(row), column);
        }

        private void changed() {
            rebuild();
            fireTableDataChanged();
        }

        public void treeNodesChanged(TreeModelEvent e) {
            changed();
        }

        public void treeNodesInserted(TreeModelEvent e) {
            changed();
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            changed();
        }

        public void treeStructureChanged(TreeModelEvent e) {
            changed();
        }
    }
}

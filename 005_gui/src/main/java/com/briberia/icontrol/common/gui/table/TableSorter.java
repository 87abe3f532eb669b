package com.briberia.icontrol.common.gui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Sorted view of a table model. A click on a column header of the table sorts on that column,
 * cycling ascending, descending and not sorted (shift goes the other way); with control held the
 * column is added to the columns already sorted on.
 */
public class TableSorter extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * The status is also the sign applied to a comparison, and the click cycle needs exactly -1, 0
     * and 1.
     */
    public static final int DESCENDING = -1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 1;

    protected TableModel tableModel;
    private JTableHeader tableHeader;
    private final MouseListener mouseListener;
    private final TableModelListener tableModelListener = new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
            // Any model change makes the row map stale; it is rebuilt on the next access.
            viewToModel = null;
            // A structure change drops the sort columns, because their indexes may no longer
            // exist.
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                sortingColumns.clear();
                fireTableStructureChanged();
                return;
            }
            // Changed model rows may sit anywhere in the sorted view, so every row is reported as
            // changed.
            fireTableChanged(new TableModelEvent(TableSorter.this, 0, Integer.MAX_VALUE, e.getColumn()));
        }
    };
    /** {column, status} of each column sorted on, the first one first */
    private final List sortingColumns = new ArrayList();
    /**
     * Keyed by the exact class that getColumnClass returns; a subclass does not match.
     */
    private final Map columnComparators = new HashMap();
    private Integer[] viewToModel;

    public TableSorter() {
        // makeMouseHandler runs during this constructor, before any subclass fields are set.
        mouseListener = makeMouseHandler();
    }

    public TableSorter(TableModel tableModel) {
        this();
        setTableModel(tableModel);
    }

    public TableSorter(TableModel tableModel, JTableHeader tableHeader) {
        this();
        setTableHeader(tableHeader);
        setTableModel(tableModel);
    }

    /** The listener put on the table header. */
    protected MouseListener makeMouseHandler() {
        return new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JTableHeader h = (JTableHeader) e.getSource();
                int viewColumn = h.getColumnModel().getColumnIndexAtX(e.getX());
                if (viewColumn < 0) {
                    return;
                }
                // Sorting goes by model column, so it follows columns the user has moved.
                int column = h.getColumnModel().getColumn(viewColumn).getModelIndex();
                int status = getSortingStatus(column);
                if (!e.isControlDown()) {
                    // The clicked column's status was read before this reset, so its cycle goes on
                    // from where it was.
                    cancelSorting();
                }
                status += e.isShiftDown() ? -1 : 1;
                // Wraps -2..2 into -1..1. Without shift: ascending 2 → -1, descending 0 → 0, not
                // sorted 1 → 1. With shift: ascending 0 → 0, not sorted -1 → -1, descending -2 →
                // 1.
                status = (status + 4) % 3 - 1;
                setSortingStatus(column, status);
            }
        };
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public void setTableModel(TableModel model) {
        if (tableModel != null) {
            tableModel.removeTableModelListener(tableModelListener);
        }
        tableModel = model;
        if (tableModel != null) {
            tableModel.addTableModelListener(tableModelListener);
        }
        // Sort columns are dropped along with the old model.
        sortingColumns.clear();
        viewToModel = null;
        fireTableStructureChanged();
    }

    public void setTableHeader(JTableHeader header) {
        if (tableHeader != null) {
            tableHeader.removeMouseListener(mouseListener);
        }
        tableHeader = header;
        if (tableHeader != null) {
            tableHeader.addMouseListener(mouseListener);
        }
    }

    public int getSortingStatus(int column) {
        for (int i = 0; i < sortingColumns.size(); i++) {
            int[] columnStatus = (int[]) sortingColumns.get(i);
            if (columnStatus[0] == column) {
                return columnStatus[1];
            }
        }
        return NOT_SORTED;
    }

    public void setSortingStatus(int column, int status) {
        for (int i = 0; i < sortingColumns.size(); i++) {
            if (((int[]) sortingColumns.get(i))[0] == column) {
                // A column appears at most once. Setting it again moves it to the end, so it
                // becomes the last key.
                sortingColumns.remove(i);
                break;
            }
        }
        if (status != NOT_SORTED) {
            sortingColumns.add(new int[] {column, status});
        }
        sortingChanged();
    }

    public void cancelSorting() {
        sortingColumns.clear();
        sortingChanged();
    }

    public void setColumnComparator(Class type, Comparator comparator) {
        // null falls back to the default comparison for that class.
        if (comparator == null) {
            columnComparators.remove(type);
        } else {
            columnComparators.put(type, comparator);
        }
    }

    /** The row of the table model shown at a row of this view. */
    public int modelIndex(int viewIndex) {
        // viewIndex must be below the row count the map was built with.
        return getViewToModel()[viewIndex].intValue();
    }

    private void sortingChanged() {
        viewToModel = null;
        fireTableDataChanged();
        if (tableHeader != null) {
            tableHeader.repaint();
        }
    }

    private Integer[] getViewToModel() {
        if (viewToModel == null) {
            int n = tableModel.getRowCount();
            Integer[] rows = new Integer[n];
            for (int i = 0; i < n; i++) {
                rows[i] = Integer.valueOf(i);
            }
            // With no sort columns, rows stay in model order.
            if (!sortingColumns.isEmpty()) {
                // Object sorting in Arrays is stable, so equal rows keep their model order.
                Arrays.sort(rows, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return compareRows(((Integer) o1).intValue(), ((Integer) o2).intValue());
                    }
                });
            }
            viewToModel = rows;
        }
        return viewToModel;
    }

    private int compareRows(int row1, int row2) {
        for (int i = 0; i < sortingColumns.size(); i++) {
            int[] columnStatus = (int[]) sortingColumns.get(i);
            Object o1 = tableModel.getValueAt(row1, columnStatus[0]);
            Object o2 = tableModel.getValueAt(row2, columnStatus[0]);
            int c;
            if (o1 == null || o2 == null) {
                // A null sorts before any value in ascending order; two nulls are equal.
                c = o1 == o2 ? 0 : o1 == null ? -1 : 1;
            } else {
                c = getComparator(columnStatus[0]).compare(o1, o2);
            }
            if (c != 0) {
                // The first column that differs decides, and descending negates only that column's
                // result.
                return columnStatus[1] == DESCENDING ? -c : c;
            }
        }
        return 0;
    }

    private Comparator getComparator(int column) {
        Class type = tableModel.getColumnClass(column);
        Comparator c = (Comparator) columnComparators.get(type);
        if (c != null) {
            return c;
        }
        if (Comparable.class.isAssignableFrom(type)) {
            return new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((Comparable) o1).compareTo(o2);
                }
            };
        }
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                // Compares as text, so 10 comes before 9.
                return o1.toString().compareTo(o2.toString());
            }
        };
    }

    public int getRowCount() {
        // With no model, the table is empty.
        return tableModel == null ? 0 : tableModel.getRowCount();
    }

    public int getColumnCount() {
        return tableModel == null ? 0 : tableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        // The row is mapped to the model; the column is passed on unchanged.
        return tableModel.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(modelIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        tableModel.setValueAt(value, modelIndex(row), column);
    }
}

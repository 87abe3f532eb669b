package com.briberia.icontrol.common.gui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 *
 *         <p/> Custom Table Sorter class
 */
public class MyTableSorter extends TableSorter {

    /**
    * Default Constructor with no parameter
    */
    public MyTableSorter() {
        super();
    }


    /**
    * Another constructor with the table model
    *
    * @param tableModel
    */
    public MyTableSorter(final TableModel tableModel) {
        super(tableModel);
    }


    /**
    * Constructor with the table model and a table header
    *
    * @param tableModel
    * @param tableHeader
    */
    public MyTableSorter(final TableModel tableModel, final JTableHeader tableHeader) {
        super(tableModel, tableHeader);
    }


    /** This stores the columns that are to be sorted on */
    int[] columnsToSortOn;


    /**
    * Returns a mouse handler that only sorts on the allowed columns
    *
    * @see TableSorter#makeMouseHandler()
    */
    protected MouseListener makeMouseHandler() {
        return new MyMouseHandler();
    }


    /**
    * @return the columns that can be sorted on, or null if any column can be sorted on
    */
    public int[] getColumnsToSortOn() {
        return this.columnsToSortOn;
    }


    /**
    * @param columnsToSortOn the columns that can be sorted on, or null for any column
    */
    public void setColumnsToSortOn(final int[] columnsToSortOn) {
        this.columnsToSortOn = columnsToSortOn;
    }


    /**
    * Returns true if the column can be sorted on
    *
    * @param col
    *
    * @return
    */
    private boolean canSortOn(final int col) {
        // When columnsToSortOn is null this returns false; the mouse handler allows every column
        // itself in that case.
        if (this.columnsToSortOn != null && col != -1) {
            for (int i = 0; i < this.columnsToSortOn.length; i++) {
                if (this.columnsToSortOn[i] == col) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }


    private class MyMouseHandler extends MouseAdapter {
        public void mouseClicked(final MouseEvent e) {
            final JTableHeader h = (JTableHeader) e.getSource();
            final TableColumnModel columnModel = h.getColumnModel();
            final int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            // getColumnIndexAtX returns -1 when the click is past the last column, and
            // -1 is then passed on without calling getColumn.
            final int column = viewColumn == -1 ? -1 : columnModel.getColumn(viewColumn).getModelIndex();

            if ((column != -1 && MyTableSorter.this.columnsToSortOn == null) ||
                MyTableSorter.this.canSortOn(column)) {
                int status = MyTableSorter.this.getSortingStatus(column);

                // Without Control held, a click replaces any existing sort; with it, this column
                // is added to the current sort.
                if (!e.isControlDown()) {
                    MyTableSorter.this.cancelSorting();
                }

                // Cycle the sorting states through {NOT_SORTED, ASCENDING, DESCENDING} or
                // {NOT_SORTED, DESCENDING, ASCENDING} depending on whether shift is pressed.
                status += e.isShiftDown() ? -1 : 1;
                // Example: status 1 plus 1 gives 2, then (2+4)%3-1 = -1, so the states wrap
                // around. Adding 4 keeps the left side non-negative when status reaches -2.
                status = (status + 4) % 3 - 1; // signed mod, returning {-1, 0, 1}
                MyTableSorter.this.setSortingStatus(column, status);
            }
        }
    }
}

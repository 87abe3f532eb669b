/*
 * Looks up which model rows hold a given value in one fixed model column.
 */
package com.briberia.icontrol.common.gui.table;

import java.util.LinkedList;
import java.util.List;

import javax.swing.table.TableModel;

public class TrackerJTable extends CustomJXTable {
    private static final long serialVersionUID = 330L;

    /**
     * The model column that getRows searches. A value of -1 makes getRows return an empty list.
     */
    private int                columnIndex;

    public TrackerJTable(TableModel tableModel, int columnIndex) {
        super(tableModel);
        this.columnIndex = columnIndex;
    }

    public List getRows(Object abc) {
        List rowList = new LinkedList();

        if (columnIndex == -1) {
            return rowList;
        }

        // Scans the model, not the view, so the results are model row indexes in ascending order,
        // boxed as Integer, and can differ from view rows.
        for (int rowIndex = 0; rowIndex < getModel().getRowCount(); rowIndex++) {
            Object tmp = getModel().getValueAt(rowIndex, columnIndex);
            // A null abc throws NullPointerException here.
            if (abc.equals(tmp)) {
                rowList.add(new Integer(rowIndex));
            }
        }

        return rowList;
    }

    public int getColumnIndex() {
        return columnIndex;
    }
}

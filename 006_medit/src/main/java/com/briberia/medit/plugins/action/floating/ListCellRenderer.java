/*
 * Renders a table cell's ListModel by loading it into this ActionGroup, which is reused for every
 * cell.
 */
package com.briberia.medit.plugins.action.floating;

import com.briberia.medit.plugins.action.ActionGroup;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.TableCellRenderer;

public class ListCellRenderer extends ActionGroup implements TableCellRenderer {

    public ListCellRenderer() {
        super(null);
        setOpaque(true);
    }
 
    public Component getTableCellRendererComponent(
                            JTable table, Object value,
                            boolean isSelected, boolean hasFocus,
                            int row, int column) {
        ListModel tags = (ListModel)value;
        // Sets the height of all rows in the table, and runs on every render call rather than
        // once.
        table.setRowHeight(200);
        getActionList().setModel(tags);
 
        return this;
    }
}

package com.briberia.icontrol.common.gui.table;

import javax.swing.table.TableColumn;

/**
 * Decorator for table columns.
 * This is typically used when a column has been added to a table dynamically,
 * for example by using the "add back column" functionality.
 *
 *
 */
public interface ColumnDecorator {

    /**
     * Decorate the given column.
     * @param column Column to decorate
     * @return The decorated column
     */
    TableColumn decorateColumn(TableColumn column);

}

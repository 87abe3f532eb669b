/*
 * Joins table, column-header and row-header model contracts in one type.
 */
package com.briberia.medit.gui.component.table;

import javax.swing.table.TableModel;

public interface DoubleHeaderTableModel extends TableModel, TableHeaderModel, TableRowHeaderModel {
}

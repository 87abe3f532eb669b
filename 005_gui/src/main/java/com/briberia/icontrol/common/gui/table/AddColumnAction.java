package com.briberia.icontrol.common.gui.table;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * This action adds a hidden column with the specified index to the table.
 * 
 */
public class AddColumnAction extends AbstractAction {

    private static final long serialVersionUID = 330L;
    
    /**
     * Every instance gets its own logger lookup, because this field is not static.
     */
    private final Logger log = Logger.getLogger(AddColumnAction.class);

    private static final int ADD_ALL = -1;

    private final JTable table;

    private final ColumnDecorator decorator;

    /**
     * A model column index, or ADD_ALL (-1) to restore every hidden column.
     */
    private final int selectedColumn;

    private int[] invisibleColumns;

    /**
     * Creates a new instance of this action.
     * 
     * @param name the name of the action
     * @param table the table to add a column to
     * @param col the column index or -1 if all hidden columns should be added
     * @param decorator (optional) a decorator which is used to decorate the
     *        column after it has been added
     * @param invisibleColumns column indexes that shall not become visible
     */
    public AddColumnAction(String name, JTable table, int col,
                           ColumnDecorator decorator, int[] invisibleColumns) {
        super(name);
        this.table = table;
        this.decorator = decorator;
        this.selectedColumn = col;
        this.invisibleColumns = invisibleColumns;
    }

    /**
     * Creates and returns a new instance of this action, that adds all
     * invisible columns.
     * 
     * @param table the table to add a column to
     * @param decorator (optional) a decorator which is used to decorate the
     *        column after it has been added
     * @param invisibleColumns columns with indexes that shall not be made
     *        visible
     * @return a new instance of this action, that adds all invisible columns
     */
    public static AddColumnAction createAddAll(JTable table,
                                               ColumnDecorator decorator,
                                               int[] invisibleColumns) {
        return new AddColumnAction("All", table, ADD_ALL, decorator,
                                   invisibleColumns);
    }

    /**
     * Add a column to the table.
     */
    public void actionPerformed(ActionEvent e) {
        // Runtime failures are logged and not rethrown, so a failed add never reaches the Swing
        // event dispatch.
        try {
            if (log.isInfoEnabled()) {
                log.info("actionPerformed - " + selectedColumn);
            }

            if (selectedColumn == ADD_ALL) {
                addRemainingColumns();
            } else {
                addColumn(selectedColumn);
            }
        } catch (RuntimeException x) {
            log.error("actionPerformed - failed", x);
        }
    }

    /**
     * Add a column to the table.
     * 
     * @param index the column index
     * @return the new column
     */
    private TableColumn addColumn(int index) {
        // The new column refers to the model index given. Nothing here checks whether that column
        // is already shown, so adding one twice shows it twice.
        TableColumn col = new TableColumn(index);
        table.addColumn(col);
        if (decorator != null) {
            // The decorator may return a different column object, and only that returned object is
            // given back. The column already added to the table is the undecorated one.
            col = decorator.decorateColumn(col);
        }
        return col;
    }

    /**
     * Add all invisible columns.
     */
    private void addRemainingColumns() {
        // Hidden columns are collected first and added afterwards, because adding them in the same
        // pass would change the visible indices being checked.
        ArrayList list = new ArrayList();
    
        int[] indices = getVisibleColumnIndices();
        int count = table.getModel().getColumnCount();
    
        for (int i = 0; i < count; i++) {
            // Columns are compared by model index, so this still works after the user reorders the
            // columns.
            if (!ArrayUtils.contains(indices, i)) {
                list.add(new Integer(i));
            }
        }
    
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            int index = ((Integer) iter.next()).intValue();
            
            // only make columns visible that are not in the invisible list
            if (!ArrayUtils.contains(invisibleColumns, index)) {
                addColumn(index);
            } 
        }
    }

    /**
     * Return the indices of the columns currently shown in the table.
     * 
     * @return the indeces of the columns currently shown in the table
     */
    public int[] getVisibleColumnIndices() {
        return getVisibleColumnIndices(table);
    }

    /**
     * Return the indices of the columns currently shown in a table.
     * 
     * @param table the table to return column indices for
     * @return the indices of the columns currently shown in a table
     */
    public static int[] getVisibleColumnIndices(JTable table) {
        TableColumnModel colModel = table.getColumnModel();
        // Result is in view order; entry i is the model index of the column shown at position i.
        int[] indices = new int[colModel.getColumnCount()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = colModel.getColumn(i).getModelIndex();
        }
        return indices;
    }

}

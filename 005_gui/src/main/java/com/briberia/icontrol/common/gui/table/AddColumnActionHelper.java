package com.briberia.icontrol.common.gui.table;

import javax.swing.JMenu;
import javax.swing.JTable;

import org.apache.commons.lang.ArrayUtils;

/**
 * Helper for adding columns back into a table.
 * This provides functionality for the
 * {@link com.briberia.icontrol.common.gui.table.RemoveColumnAction RemoveColumnAction}.
 *
 *
 */
public class AddColumnActionHelper {

    private static final long serialVersionUID = 330L;

    private final JTable table;

    private final ColumnDecorator decorator;

    private int[] invisibleColumns;


    /**
     * Creates a new instance of this helper.
     * All columns will be mode visible.
     * @param table the table to add a column to
     * @param decorator (optional) a decorator which is used to decorate the
     *                  column after it has been added
     */
    public AddColumnActionHelper(JTable table, ColumnDecorator decorator) {
        this(table, decorator, null);
    }

    /**
     * Creates a new instance of this helper
     * @param table the table to add a column to
     * @param decorator decorator (optional) a decorator which is used to
     *                  decorate the column after it has been added      
     * @param invisibleColumns A list of colum numbers that should not be made visible
     */
    public AddColumnActionHelper(JTable table, 
                                 ColumnDecorator decorator,
                                 int[] invisibleColumns) {
        this.table = table;
        this.decorator = decorator;
        this.invisibleColumns = invisibleColumns;
    }

    /**
     * Create a menu of add column actions.
     * @return menu of add column actions
     */
    public JMenu createMenu() {
        final AddColumnAction all =
            AddColumnAction.createAddAll(table, decorator, invisibleColumns);
        // The "All" entry stays disabled unless at least one addable column is found below.
        all.setEnabled(false);

        final JMenu menu = new JMenu("Add other columns");
        menu.add(all);

        final int[] indices = AddColumnAction.getVisibleColumnIndices(table);
        final int count = table.getModel().getColumnCount();
        for (int i = 0; i < count; i++) {
            // A null invisibleColumns array excludes nothing here as well, because
            // ArrayUtils.contains returns false for null.
            if (!ArrayUtils.contains(indices, i) &&
                !ArrayUtils.contains(invisibleColumns, i)) {

                all.setEnabled(true);
                // A single separator is added, only before the first per-column entry, because at
                // that point the menu holds just the "All" entry.
                if (menu.getMenuComponentCount() <= 1) {
                    menu.addSeparator();
                }

                final String name = table.getModel().getColumnName(i);
                // Each single-column action gets an empty exclusion list, since this loop has
                // already filtered out the excluded columns.
                menu.add(new AddColumnAction(name, table, i, decorator, new int[]{}));
            }
        }

        return menu;
    }


    /**
     * Get the list of column IDs that should not be made visible.
     * @return int array of column IDs
     */
    public int[] getInvisibleColumns() {
        // Returns the stored array itself, so changes the caller makes to it affect later menus.
        return invisibleColumns;
    }

    /**
     * Set the list of column IDs that should not be made visible.
     * @param cols set of column IDs that should be left invisible
     */
    public void setInvisibleColumns(int[] cols) {
        this.invisibleColumns = cols;
    }

}

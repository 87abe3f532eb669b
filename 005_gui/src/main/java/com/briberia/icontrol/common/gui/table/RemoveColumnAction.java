/*
 * A Swing action that hides one column of a JTable by removing its TableColumn from the column
 * model, leaving the table model untouched. A header popup passes a view index to updatePopupMenu.
 * That method checks isAllowedAt, stores the index, renames the action after the column header and
 * adds it to the menu. actionPerformed later removes the stored column. Locked columns and the
 * last visible column are not offered.
 */
package com.briberia.icontrol.common.gui.table;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

public class RemoveColumnAction extends AbstractAction
{
    private static final long serialVersionUID = 330L;

    private final Logger log = Logger.getLogger(RemoveColumnAction.class);

    private final JTable table;

    /**
     * Model indexes, not view indexes. Null means nothing is locked, because ArrayUtils.contains
     * returns false for a null array.
     */
    private int[] lockedColumns;

    /**
     * A view index, -1 until setSelectedColumn is called.
     */
    private int selectedColumn = -1;

    public RemoveColumnAction(JTable table)
    {
        this(table, null);
    }

    public RemoveColumnAction(JTable table, int[] lockedColumns)
    {
        super("Remove column from view");
        this.table = table;
        setLockedColumns(lockedColumns);
    }

    public int getColumnIndexAt(MouseEvent e)
    {
        // getColumnIndexAtX gives -1 when x lies outside every column, which isAllowedAt then
        // rejects.
        return table.getColumnModel().getColumnIndexAtX(e.getX());
    }

    public boolean isAllowedAt(MouseEvent e)
    {
        return isAllowedAt(getColumnIndexAt(e));
    }

    public boolean isAllowedAt(int col)
    {
        int count = table.getColumnCount();
        // count > 1 keeps at least one column visible, and the range check guards getColumn below.
        if ((count > 1) && (col >= 0) && (col < count))
        {
            // Mapping to the model index lets locks follow a column that was dragged. For example,
            // if model column 0 is locked and sits at view position 2, then col 2 maps to 0 and is
            // refused.
            int modelIndex = table.getColumnModel().getColumn(col).getModelIndex();
            return !ArrayUtils.contains(lockedColumns, modelIndex);
        }
        return false;
    }

    public int[] getLockedColumns()
    {
        return lockedColumns;
    }

    public void setLockedColumns(int[] lockedColumns)
    {
        this.lockedColumns = lockedColumns;
    }

    protected int getSelectedColumn()
    {
        return selectedColumn;
    }

    protected void setSelectedColumn(int col)
    {
        selectedColumn = col;
        StringBuffer buf = new StringBuffer("Remove \"");
        buf.append(table.getColumnModel().getColumn(col).getHeaderValue());
        buf.append("\" column from view");
        // Changing NAME updates the text of any menu item bound to this action.
        super.putValue(NAME, buf.toString());
    }

    /**
     * Creates the popup menu item (if required)
     * @param col      the column to remove, if possible
     * @param menu     the popup menu to update
     * @return the popup menu item created or null
     */
    public JMenuItem updatePopupMenu(int col, JPopupMenu menu)
    {
        if (isAllowedAt(col))
        {
            setSelectedColumn(col);
            // menu.add(Action) builds a JMenuItem bound to this action and returns it.
            return menu.add(this);
        }
        return null;
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            doRemoveColumn();
        }
        catch (RuntimeException x)
        {
            // Runtime failures are logged here and not passed back to the Swing event dispatch.
            log.error("actionPerformed - failed", x);
        }
    }

    private void doRemoveColumn()
    {
        if (log.isInfoEnabled())
        {
            log.info(new StringBuffer().append("doRemoveColumn - ").append(getSelectedColumn()).toString());
        }
        TableColumnModel colModel = table.getColumnModel();
        int n = colModel.getColumnCount();
        int col = getSelectedColumn();
        // Bounds are checked again because the column count may have changed since the menu was
        // built.
        if ((n > 1) && (col >= 0) && (col < n))
        {
            colModel.removeColumn(colModel.getColumn(col));
        }
    }

}

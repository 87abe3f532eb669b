package com.briberia.medit.plugins.rcp.editors.roomPreferences;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class PreferencesTable extends JTable
{
    public PreferencesTable(PreferencesTableModel dm)
    {
        super(dm);

        // The model must have at least three columns; columns 0 and 2 are drawn with a disabled
        // renderer so they look read-only.
        TableColumn column0 = getColumnModel().getColumn(0);
        TableColumn column2 = getColumnModel().getColumn(2);

        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setEnabled(false);
        column0.setCellRenderer(renderer);
        column2.setCellRenderer(renderer);
    }

    /**
     * We override the cell editor and renderer getters so the model can
     * choose them from the cell value.
     */
    public TableCellEditor getCellEditor(int row, int column)
    {
        TableCellEditor editor = null;

        // The model must be a PreferencesTableModel or the cast fails; for each cell the model
        // picks the editor from the cell value.
        Object cellValue = getValueAt(row, column);

        // the editor is determined by the cell value rather than the column,
        // since the same model is reused for both the default and non default values

        editor = ((PreferencesTableModel) getModel()).getEditorForType(cellValue);
        // Falls back to JTable's column-based editor when the model has none for this value.
        if (editor == null)
        {
            editor = super.getCellEditor(row, column);
        }

        return editor;
    }

    public TableCellRenderer getCellRenderer(int row, int column)
    {
        TableCellRenderer renderer = null;

        Object cellValue = getValueAt(row, column);

        // can use either object value or column to determine which renderer to
        // use here
        renderer = ((PreferencesTableModel) getModel()).getRendererForType(cellValue);
        // Falls back to the column or class renderer, so the disabled renderer on columns 0 and 2
        // is used only when the model returns null.
        if (renderer == null)
        {
            renderer = super.getCellRenderer(row, column);
        }

        return renderer;
    }
}

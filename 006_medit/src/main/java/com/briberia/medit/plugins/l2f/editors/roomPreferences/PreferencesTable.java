/*
 * JTable over a PreferencesTableModel that asks the model for an editor and a renderer chosen from
 * each cell's value. When the model returns null, it falls back to the standard JTable choice.
 * Columns 0 and 2 get a disabled default renderer, and the model must report at least three
 * columns when the table is built.
 */
package com.briberia.medit.plugins.l2f.editors.roomPreferences;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class PreferencesTable extends JTable {
    
    public PreferencesTable(PreferencesTableModel tm) {
        super(tm);
        
        // Render the first and third columns as disabled
        TableColumn col = getColumnModel().getColumn(0);
        TableColumn col2 = getColumnModel().getColumn(2);
        DefaultTableCellRenderer noEditRenderer = new DefaultTableCellRenderer();
        noEditRenderer.setEnabled(false);
        // These column renderers are used only when the model returns no renderer for a cell. That
        // happens for the name strings and for missing default preferences, which are null.
        col.setCellRenderer(noEditRenderer);
        col2.setCellRenderer(noEditRenderer);
    }
    
    /**
     * The cell value, not the column, decides the editor. A Preferences cell can therefore get a
     * combo or a checkbox depending on its type.
     */
    public TableCellEditor getCellEditor(int row, int column) {
        
        TableCellEditor result = null;
        
        Object cellValue = getValueAt(row,column);
        result = ((PreferencesTableModel)getModel()).getEditorForType(cellValue);
        
        if (result==null) {
            result = super.getCellEditor(row, column);
        }
        
        return result;
    }
        
    
    public TableCellRenderer getCellRenderer(int row, int column) {
        
        TableCellRenderer result = null;
        
        Object cellValue = getValueAt(row,column);
        result = ((PreferencesTableModel)getModel()).getRendererForType(cellValue);
        
        if (result==null) {
            result = super.getCellRenderer(row, column);
        }
        
        return result;
    }
    
    
}

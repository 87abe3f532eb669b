/*
 * Builds a tab panel with its toolbar hidden, whose content is a read-only, single-table view of
 * catalog entries. Drags and copies out of the table go through a CatalogTransferHandler wrapped
 * in an MEditTransferAdapter. The nested FactoryMethod lets the editor framework create the panel
 * by the name createCatalogPanel.
 */
package com.briberia.medit.plugins.system.catalog;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.briberia.medit.gui.component.TabPanel;
import com.briberia.medit.gui.utilities.MEditTransferAdapter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Node;

public class CatalogPanel extends TabPanel {

    private JTable catalogTable;

    public CatalogPanel() {
        super(false);
        getToolBar().setVisible(false);
        catalogTable = new JTable(new NonEditableTableModel());
        setContent(catalogTable);

        catalogTable.setTransferHandler(new MEditTransferAdapter(catalogTable,
            new CatalogTransferHandler(catalogTable)));
    }

    public JTable getTable() {
        return catalogTable;
    }

    private class NonEditableTableModel extends DefaultTableModel {
        public boolean isCellEditable(int row, int column) {
            // Every cell refuses editing, so clicks select CatalogEntry rows for dragging instead
            // of opening a cell editor on them.
            return false;
        }
    }

    public static class FactoryMethod extends JGraphEditorFactoryMethod {

        public static String NAME = "createCatalogPanel";

        /** Parent editor reference */
        protected JGraphEditor m_editor;

        public FactoryMethod(JGraphEditor editor) {
            super(NAME);
            m_editor = editor;
        }

        /*
         * (non-Javadoc)
         * @see com.jgraph.editor.factory.JGraphEditorFactoryMethod
         * @see #createInstance(org.w3c.dom.Node)
         */
        public Component createInstance(Node description) {
            // Each call builds a new, independent panel with its own table and model.
            return new CatalogPanel();
        }
    }
}

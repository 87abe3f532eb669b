/*
 * Keeps the catalog table in step with a system tree's selection. The constructor registers the
 * mediator as the tree's selection listener. On every selection change, it empties the table's
 * model and adds one row for each catalog entry of the newly selected node.
 */
package com.briberia.medit.plugins.system.catalog;

import com.briberia.medit.plugins.system.explorer.SystemNode;

import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

public class CatalogMediator implements TreeSelectionListener {

    private CatalogPanel catalog;

    public CatalogMediator(CatalogPanel catalog, JTree tree) {
        this.catalog = catalog;
        tree.addTreeSelectionListener(this);
    }

    public void valueChanged(TreeSelectionEvent e) {
        DefaultTableModel model = (DefaultTableModel) catalog.getTable().getModel();
        TreePath path = e.getNewLeadSelectionPath();
        if (path == null) {
            // Reset table
            model.setDataVector(new Object[][] { { "" }}, new Object[] { "" });
            model.removeRow(0);
            return;
        }

        // The cast requires every tree node to be a SystemNode, and the loop below requires its
        // entries to be CatalogEntry objects.
        SystemNode node = (SystemNode) path.getLastPathComponent();
        List entries = node.getChildCatalogEntries();

        // Reset table
        model.setDataVector(new Object[][] { { "" }}, new Object[] { "" });
        model.removeRow(0);

        Iterator it = entries.iterator();
        while (it.hasNext()) {
            CatalogEntry next = (CatalogEntry) it.next();
            model.addRow(new Object[] { next });
        }
    }

}

/*
 * Supplies the drag or copy payload for the catalog table: the CatalogEntry in the first column of
 * the selected row is itself the Transferable. The handler only exports, since importData and
 * canImport refuse every drop.
 */
package com.briberia.medit.plugins.system.catalog;

import com.briberia.medit.gui.utilities.MEditTransferHandler;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class CatalogTransferHandler implements MEditTransferHandler {

    private JTable catalog;

    public CatalogTransferHandler(JTable catalog) {
        this.catalog = catalog;
    }

    /*
     * (non-Javadoc)
     * @see com.briberia.medit.gui.utilities.MEditTransferHandler#createTransferable(java.awt.geom.Point2D)
     */
    public Transferable createTransferable(Point2D location) {
        int row = catalog.getSelectedRow();
        // With no selected row, null is returned and nothing is transferred.
        if (row == -1)
            return null;

        DefaultTableModel model = (DefaultTableModel) catalog.getModel();
        // The cast relies on column 0 holding CatalogEntry objects, as CatalogMediator fills it;
        // the location argument plays no part in choosing the row.
        return (CatalogEntry) model.getValueAt(row, 0);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.briberia.medit.gui.utilities.MEditTransferHandler#importData(java.awt.datatransfer.Transferable,
     *      java.awt.geom.Point2D)
     */
    public boolean importData(Transferable t, Point2D location) {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.briberia.medit.gui.utilities.MEditTransferHandler#canImport(java.awt.datatransfer.DataFlavor[],
     *      java.awt.geom.Point2D)
     */
    public boolean canImport(DataFlavor[] flavors, Point2D location) {
        return false;
    }

}

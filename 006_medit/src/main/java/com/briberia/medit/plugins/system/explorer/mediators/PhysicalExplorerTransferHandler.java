/*
 * Adapts the explorer tree to MEditTransferHandler by passing each drag and drop call to the node
 * at the end of the current selection path. That node must itself implement MEditTransferHandler.
 * The selection, not the drop point, decides the target, and the point is handed on unchanged.
 * With no selection nothing is exported and imports are refused.
 */
package com.briberia.medit.plugins.system.explorer.mediators;

import com.briberia.medit.gui.utilities.MEditTransferHandler;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.system.SystemHelper;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PhysicalExplorerTransferHandler implements MEditTransferHandler {
    private static final Log log = LogFactory.getLog(PhysicalExplorerTransferHandler.class);
    private JTree system;

    public PhysicalExplorerTransferHandler(JTree system) {
        this.system = system;
    }

    // If one node can be transfered, return it
    public Transferable createTransferable(Point2D p) {
        TreePath path = system.getSelectionPath();
        if (path == null) {
            return null;
        }
        // The node builds its own transferable, which is then passed with its tree path to
        // SystemHelper.translateRouterTransferable before being returned.
        MEditTransferable data = (MEditTransferable) ((MEditTransferHandler) path.getLastPathComponent()).createTransferable(p);
        SystemHelper.translateRouterTransferable(path, data);
        return data;
    }

    // Whether the selected node accepts data of the given flavors
    public boolean canImport(DataFlavor[] flavors, Point2D p) {
        TreePath path = system.getSelectionPath();
        if (path == null) {
            return false;
        }
        return ((MEditTransferHandler) path.getLastPathComponent()).canImport(flavors, p);
    }

    // If possible, import data to the tree path
    public boolean importData(Transferable t, Point2D p) {
        try {
            TreePath path = system.getSelectionPath();
            if (path == null) {
                return false;
            }
            MEditTransferHandler handler = (MEditTransferHandler) path.getLastPathComponent();
            // A wait cursor is shown while the node imports; the saved cursor is restored in
            // finally, even if the import throws.
            Cursor cursor = system.getCursor();
            try {
                system.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                boolean result = handler.importData(t, p);
                // The target path is selected again once the node's import has returned, before
                // the result is reported.
                system.setSelectionPath(path);
                return result;
            } finally {
                system.setCursor(cursor);
            }
        } catch (Exception ex) {
            // Any exception, including a failed cast of the selected node, is logged and the drop
            // reported as failed by the final return false.
            log.error("Error in the physical explorer drop",ex);
        }
        return false;
    }
}

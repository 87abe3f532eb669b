/*
 * Handles drag events over a JGraph by asking the given transfer handler whether the dragged data
 * flavors can be imported at the pointer location, then accepting or rejecting the drag. A drop
 * reaching this listener does nothing.
 */
package com.briberia.medit.gui.utilities;

import com.briberia.medit.graph.MEditGraphTransferHandler;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import org.apache.log4j.Logger;
import org.jgraph.JGraph;

/**
 * Listener adapter to catch drag and drop events on graph
 *
 */
public class MEditGraphDropTargetListener extends DropTargetAdapter {

    /**
     * The logger.
     */
    static Logger logger = Logger.getLogger(MEditGraphDropTargetListener.class);
    JGraph mGraph = null;

    MEditGraphTransferHandler mTransferHandler = null;

    /**
     * Constructor
     * 
     * @param pGraph where the listener has to be added
     */
    public MEditGraphDropTargetListener(JGraph pGraph, MEditGraphTransferHandler pTransferHandler) {
        this.mGraph = pGraph;
        this.mTransferHandler = pTransferHandler;
    }

    public void dragOver(DropTargetDragEvent dtde) {

        DataFlavor[] flavors = dtde.getCurrentDataFlavors();
        boolean canImport = false;
        canImport = mTransferHandler.canImport(mGraph, flavors, dtde.getLocation());
        if (canImport) {
            dtde.acceptDrag(dtde.getSourceActions());
            // After accepting, the event is also passed to the graph's own drop target as a
            // drag-enter, on every drag-over.
            mGraph.getDropTarget().dragEnter(dtde);
        } else {
            dtde.rejectDrag();
        }
        // The location is stored on the handler on each drag-over, whether the drag was accepted
        // or rejected.
        mTransferHandler.setDropLocation(dtde.getLocation());
    }

    public void drop(DropTargetDropEvent dtde) {
    }
}

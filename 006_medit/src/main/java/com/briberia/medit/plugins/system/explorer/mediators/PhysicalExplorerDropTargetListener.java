/*
 * Gives drag-over feedback for the physical explorer: a drag is accepted only when the transfer
 * handler can import at least one of its flavors.
 */
package com.briberia.medit.plugins.system.explorer.mediators;

import com.briberia.medit.gui.utilities.MEditTransferHandler;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

public class PhysicalExplorerDropTargetListener extends DropTargetAdapter {
	
	private MEditTransferHandler transferHandler = null;

    public PhysicalExplorerDropTargetListener(MEditTransferHandler transferHandler) {
    	this.transferHandler = transferHandler;
	}
    
    public void dragOver(DropTargetDragEvent dtde) {
		DataFlavor[] currentFlavors = dtde.getCurrentDataFlavors();
		
		// No target component is passed, so the decision rests on the flavors alone.
		if (transferHandler.canImport(currentFlavors, null)) {
			// Accepts with every action the source offers, leaving the choice of action to the
			// source.
			dtde.acceptDrag(dtde.getSourceActions());
		} else {
			dtde.rejectDrag();
		}
	}

	public void drop(DropTargetDropEvent arg0) {
	}
}

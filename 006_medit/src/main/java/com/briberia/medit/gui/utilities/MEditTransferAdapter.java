/*
 * Adapts Swing's TransferHandler to an MEditTransferHandler that also receives the pointer
 * location. While dragging, the drop listener stores each position in the MEditDndAdapter, and
 * canImport and importData pass that stored point on. createTransferable instead uses the first
 * mouse event that the same adapter recorded.
 */
package com.briberia.medit.gui.utilities;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class MEditTransferAdapter extends TransferHandler
{
	private JComponent mComponent;
	private MEditTransferHandler mMEditTransferHandler;
  private MEditDndAdapter dndAdapter;


	public MEditTransferAdapter(JComponent pComponent, MEditTransferHandler pMEditTransferHandler)
	{
		mComponent = pComponent;
		mMEditTransferHandler = pMEditTransferHandler;
    dndAdapter = new MEditDndAdapter(mComponent);
	}

	/**
	 * Call this after the component has a drop target; until then getDropTarget returns null and
	 * no listener is added.
	 */
	public void initializeLocationSupport() {
    DropTarget dropTarget = mComponent.getDropTarget();
    // if there is no drop target, the drop listener cannot be added and is skipped
    if (dropTarget != null) {
      try{
	    	dropTarget.addDropTargetListener(new MEditDropTargetListener());
      } catch (Exception e){
        e.printStackTrace();
      }
    }
  }

	private class MEditDropTargetListener extends DropTargetAdapter {
	  public void dragOver(DropTargetDragEvent dtde) {
	    DataFlavor[] flavors = dtde.getCurrentDataFlavors();
      // The location is stored before canImport runs, because canImport reads it back from the
      // adapter rather than from the event.
      dndAdapter.setCurrentLocation(dtde.getLocation());
	    boolean canImport = false;
	    canImport = canImport(mComponent, flavors);
	    if(canImport) {
	      dtde.acceptDrag(dtde.getSourceActions());
	      // After accepting, the event is passed on to the drop target's dragEnter so the
	      // listeners registered there also see it.
	      mComponent.getDropTarget().dragEnter(dtde);
	    } else
	      dtde.rejectDrag();
	  }
	  public void drop(DropTargetDropEvent dtde) {}
	}

	/**
	 * Returns whether or not the transfer flavors are supported at the current drop location
	 */
  public boolean canImport(JComponent pComponent, DataFlavor [] pFlavors){
  	boolean canImport = false;

    // The pComponent argument is ignored, and the answer depends only on the flavors and the last
    // location that dragOver stored.
    Point2D point = dndAdapter.getCurrentLocation();
  	canImport = mMEditTransferHandler.canImport(pFlavors, point);

  	return canImport;
  }

	/**
	 * Returns a transferable created by the transfer handler for the point
	 * of the first mouse event, if the component is the one we are dealing with
	 */
	public Transferable createTransferable(JComponent pComponent){
		Transferable transferable = null;

		// Returns null for any component other than the one this adapter was built for.
		if(pComponent == mComponent)
		{
			Point2D point = null;
      // With no recorded first mouse event, the handler receives a null point.
      if (dndAdapter.getFirstMouseEvent() != null){
        point = dndAdapter.getFirstMouseEvent().getPoint();
      } 
			transferable = mMEditTransferHandler.createTransferable(point);
		}

		return transferable;
	}

  public boolean importData(JComponent pComponent, Transferable pTransferable) {
    // Checks again at drop time, using the same stored location that the later importData call
    // receives.
    boolean canImport = canImport(pComponent, pTransferable.getTransferDataFlavors());

    if (canImport) {
      Point2D point = dndAdapter.getCurrentLocation();

      canImport = mMEditTransferHandler.importData(pTransferable, point);
    }

    return canImport;
  }

	public int getSourceActions(JComponent c)
	{
		// COPY (1) | MOVE (2) gives 3, so either action is offered.
		return TransferHandler.MOVE | TransferHandler.COPY;
	}
  public MEditDndAdapter getDndAdapter() {
    return dndAdapter;
  }

}

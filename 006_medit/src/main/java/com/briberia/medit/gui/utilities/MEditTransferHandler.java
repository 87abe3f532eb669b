/*
 * Callback contract for a drag or drop; the location may be null when creating a transferable.
 */
package com.briberia.medit.gui.utilities;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;

public interface MEditTransferHandler
{
  public Transferable createTransferable(Point2D pDropLocation);
  public boolean canImport(DataFlavor[] pFlavors, Point2D pDropLocation);
  public boolean importData(Transferable allFlavors, Point2D pDropLocation);
}

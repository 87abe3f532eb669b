package com.briberia.medit.plugins.source;

import com.briberia.commons.util.URINode;
import com.briberia.medit.gui.utilities.MEditTransferHandler;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.MEditDataFlavor;
import com.briberia.medit.plugins.system.SystemHelper;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Used to handle dragging and dropping of a source.
 */
public class ChannelTableTransferHandler implements MEditTransferHandler {
   // Logger
   //=======
   static Logger logger = Logger.getLogger(ChannelTableTransferHandler.class);

   /** Panel this transfer handler maps to. */
   private ChannelTaskPanel panel;

   /**
    * Creates a new transfer handler for the given panel.
    *
    * @param p Panel to create transfer handler for
    */
   public ChannelTableTransferHandler(ChannelTaskPanel p) {
      panel = p;
   }

   /**
    * @see com.briberia.medit.gui.utilities.MEditTransferHandler#createTransferable(java.awt.geom.Point2D)
    */
   public Transferable createTransferable(Point2D p) {
      // TODO: make this do something useful.
      return null;
   }

   /**
    * @see com.briberia.medit.gui.utilities.MEditTransferHandler#createCopyTransferable()
    * Used to copy the contents of the selected cell into a MEditTransferable
    */
   public Transferable createCopyTransferable() {
      int row = panel.getTable().getSelectedRow();
      int col = panel.getTable().getSelectedColumn();
      // No selection gives -1 for row and column, which the table lookup does not handle.
      if (row < 0 || col < 0) return null;
      Object val = panel.getTable().getValueAt(row, col);
      String valueStr = null;
      if (val != null) valueStr = val.toString();
      else valueStr = "";

      // The flavor name of the selected column decides which data flavor the copied entity is
      // stored under.
      String flavor = panel.getTableModel().getFlavor(col);
      MEditTransferable mt = new MEditTransferable();

      EntityInfo ei = new EntityInfo(valueStr);
      mt.addData(Flavors.getFlavor(flavor), ei);
      return mt;
   }

   /**
    * @see com.briberia.medit.gui.utilities.MEditTransferHandler#importData(java.awt.datatransfer.Transferable, java.awt.geom.Point2D)
    */
   public boolean importData(Transferable t, Point2D p) {
      if (p == null) {
         return false;
      }

      // The drop point is truncated to whole pixels; columnAtPoint returns -1 outside the columns,
      // which canImport then has to reject through getFlavor.
      Point where = new Point((int) p.getX(), (int) p.getY());
      int columnToImportInto = panel.getTable().columnAtPoint(where);
      return importData(t, columnToImportInto);
   }

   public boolean importData(Transferable t, int tableColumn) {
      // Rejects data whose flavors do not include one whose presentable name equals the column's
      // flavor name.
      if (!canImport(t.getTransferDataFlavors(), tableColumn)) {
         return false;
      }

      String flavor = panel.getTableModel().getFlavor(tableColumn);
      if (flavor == null) {
         return false;
      }

      try {
         EntityInfo ei = (EntityInfo) t.getTransferData(Flavors.getFlavor(flavor));
         URINode node = ei.getUri();
         if (node != null) {
            String path = node.toString();
            // We need to strip the %20 in an url and replace by a space.
            if (SystemHelper.isStaticUri(path)) {
               path = StringUtils.replace(path, "%20", " ");
            }
	    // The result is whatever addChannelItem reports, so a refused item fails the drop.
	    boolean sourceAdded = panel.addChannelItem(path);
            boolean success = sourceAdded;
            return success;
         } else {
            logger.warn("unable to import data into channel table - null URI");
            return false;
         }
      } catch (IOException e) {
         logger.warn("unable to import data into channel table e=" + e);
         return false;
      } catch (UnsupportedFlavorException e) {
         logger.warn("unable to import data into channel table e=" + e);
         return false;
      }
   }

   /**
    * @see com.briberia.medit.gui.utilities.MEditTransferHandler#canImport(java.awt.datatransfer.DataFlavor[], java.awt.geom.Point2D)
    */
   public boolean canImport(DataFlavor[] flavors, Point2D p) {
      if (p == null) {
         return false;
      }

      Point where = new Point((int) p.getX(), (int) p.getY());
      int columnToImportInto = panel.getTable().columnAtPoint(where);

      return canImport(flavors, columnToImportInto);
   }

   /**
    * Determine whether or not we can import the given flavors at the given column.
    * @param flavors the data flavors available to drop
    * @param tableColumn the column in the channel table where we want to import
    * @return true if we can import the given flavors at the given column
    */
   public boolean canImport(DataFlavor[] flavors, int tableColumn) {

      String flavor = panel.getTableModel().getFlavor(tableColumn);
      if (flavor == null) {
         return false;
      }

      // Import if able
      for (DataFlavor flavor2 : flavors) {
         DataFlavor dataFlavor = flavor2;
         // Only MEditDataFlavor instances are considered; plain DataFlavors never match even with
         // the same name.
         if ((dataFlavor instanceof MEditDataFlavor) && ((MEditDataFlavor) dataFlavor).getHumanPresentableName().equals(flavor)) {
            return true;
         }
      }
      return false;
   }
}

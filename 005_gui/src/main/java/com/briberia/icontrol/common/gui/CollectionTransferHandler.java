package com.briberia.icontrol.common.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

/**
 * Implements a transferhandler for JVM local and serialized transfers.
 * Creates Transferables from Collections of Objects and back from Transferables
 * to Collections of objects. Delegates most of it to callback interfaces: - Data
 * is obtained for the Transferable by calling the Exporter's getData. - Data
 * transferred to a component is passed to the Importer for handling. - After an
 * export the Exporter's handlePostDrag is called with the data and the action.
 */
public class CollectionTransferHandler extends TransferHandler
{
  /**
   * Log4J logger
   */
  private static final Logger log = Logger.getLogger(CollectionTransferHandler.class);
  /**
   * JVM-local flavor: the receiver gets the same ArrayList reference, not a copy, and this only
   * works inside one JVM.
   */
  private static final String LOCAL_TYPE = "application/x-java-jvm-local-objectref;class=java.util.ArrayList";

  /**
   * Stays null if creating it fails. checkFlavorSupport then treats the local flavor as never
   * present, so only the serial flavor can match.
   */
  private DataFlavor localFlavor;
  private DataFlavor serialFlavor;
  /**
   * MOVE by default, so after a drop the exporter is told to remove the source data.
   */
  private int globalSourceActions = TransferHandler.MOVE;

  private Exporter exporter;
  private Importer importer;

  /**
   * Interface for objects that put collections of data on a Drag or Transfer.
   */
  public interface Exporter
  {
    /**
     * Called after the Transfer was made from the <code>Source</code>.
     *
     * @param source
     *          the Source of the Transfer
     * @param data
     *          the exported data
     * @param action
     *          the exported action
     */
    public void handlePostDrag(JComponent source, Collection data, int action);

    /**
     * Returns the <code>Collection</code> to be exported from the
     * <code>Source</code>.
     *
     * @param source
     *          the component the data is exported from.
     * @return the data to export.
     */
    public Collection getData(JComponent source);
  }

  /**
   * Interface for objects that receive collections of data from a Drop or Transfer.
   */
  public interface Importer
  {
    /**
     * called when a <code>Collection</code> is imported to the
     * <code>destination</code>.
     *
     * @param destination
     *          the target component where the drop happens.
     * @param collection
     *          the data being dropped.
     * @return whether the import was applied successfully.
     */
    public boolean handleDrop(JComponent destination, Collection collection);
  }

  /**
   * Construct a TransferHandler for transferring lists of Objects, either as a
   * JVM local object reference or as a serialized <code>ArrayList</code>.
   */
  public CollectionTransferHandler(Exporter exporter, Importer importer)
  {
    super();

    try
    {
      // This string constructor loads the class named in the MIME type, and that can throw
      // ClassNotFoundException.
      localFlavor = new DataFlavor(LOCAL_TYPE);
    }
    catch (ClassNotFoundException ex)
    {
      log.error("<init> - failed to create local flavor",ex);
    }
    serialFlavor = new DataFlavor(java.util.ArrayList.class, "ArrayList");

    this.exporter = exporter;
    this.importer = importer;
  }

  /**
   * Extract the <code>Collection</code> contained in the
   * <code>Transferable</code> object and pass it to the <code>Importer</code>
   * for processing.
   *
   * @see   javax.swing.TransferHandler#importData
   * @see   javax.swing.TransferHandler#canImport
   *
   * @param component   the component holding the transfer handler
   * @param t           the <code>Transferable</code> holding the data to be dropped,
   *                    a <code>ArrayList</code>.
   * @return   <code>true</code> if the data transfer succeeded; otherwise <code>false</code>
   */
  @Override
  public boolean importData(JComponent component, Transferable t)
  {
    // default return value
    boolean result = false;

    // can we import the data from the transferable object
    if (this.canImport(component,t.getTransferDataFlavors()))
    {
      // get the transfer data object
      Collection data = this.getConfiguredTransferData(t);

      // do we have data and an importer
      if ((data != null) && (this.importer != null))
      {
        // An importer failure is logged and the import reports false, so the exception never
        // reaches Swing's drop handling.
        try
        {
          // import the data into the importers handle drop method
          result = this.importer.handleDrop(component,data);
        }
        catch (RuntimeException ex)
        {
          log.error("importData - handleDrop() failed for " + data,ex);
        }
      }
    }
    return result;
  }

  /**
   * get the transfer data object from the transferable object passed in
   *
   * @param t
   *          <code>Transferable</code>, transferable object
   *
   * @return <code>Collection</code>, the transfer data object
   */
  protected Collection getConfiguredTransferData(Transferable t)
  {
    // get the transfer data object
    Collection data = null;

    // Swing may call exportDone with a null Transferable, for example when nothing was exported,
    // so null yields null data.
    if (t != null)
    {
      // The local flavor is preferred because it avoids serialization. The serial flavor is used
      // only when the local one is not offered.
      try
      {
        // can we import the data from the transferable object
        if (hasLocalFlavor(t.getTransferDataFlavors()))
        {
          // get the transferable data object
          data = (Collection)t.getTransferData(localFlavor);
        }
        else if (hasSerialFlavor(t.getTransferDataFlavors()))
        {
          // get the transferable data object
          data = (Collection)t.getTransferData(serialFlavor);
        }
      }
      catch (UnsupportedFlavorException ex)
      {
        log.error("getConfiguredTransferData - unsupported data flavor",ex);
      }
      catch (IOException ex)
      {
        log.error("getConfiguredTransferData - I/O failure",ex);
      }
      catch (Exception ex)
      {
        // Also catches ClassCastException when the transfer data is not a Collection.
        log.error("getConfiguredTransferData - unknown failure",ex);
      }
    }
    return data;
  }

  /**
   * Called after an Export transfer is complete. Calls handlePostDrag().
   *
   * @see TransferHandler#exportDone
   */
  @Override
  protected void exportDone(JComponent component, Transferable t, int action)
  {
    // get the transfer data object
    Collection data = this.getConfiguredTransferData(t);

    // No data means no post-drag callback, so the exporter never sees empty or failed transfers.
    if (data != null)
    {
      // do we have an exporter
      if (this.exporter != null)
      {
        // An exporter failure is logged so it cannot break the end of the drag.
        try
        {
          // call the post drag method
          this.exporter.handlePostDrag(component,data,action);
        }
        catch (RuntimeException ex)
        {
          log.error("exportDone - handlePostDrag() failed for " + data,ex);
        }
      }
    }
  }

  /**
   * Determine whether the list of FLavors contains the JVM internal localFlavor
   */
  private boolean hasLocalFlavor(DataFlavor[] flavors)
  {
    return checkFlavorSupport(flavors,this.localFlavor);
  }

  /**
   * Determine if the list of Flavors contains the serialFlavor
   */
  private boolean hasSerialFlavor(DataFlavor[] flavors)
  {
    return checkFlavorSupport(flavors,this.serialFlavor);
  }

  /**
   * Determines whether we can import the list of flavor presented. Can only
   * import if we have an <code>Importer</code> and the flavor list
   * contains the internal local flavor or the serial flavor.
   * 
   * @param component
   *          <code>JComponent</code>, the component
   * @param flavors
   *          <code>DataFlavor[]</code>, the flavors to look for
   * 
   * @return <code>boolean</code>, true if we can import, otherwise false
   */
  public boolean canImport(JComponent component, DataFlavor[] flavors)
  {
    // default is can't import
    boolean ok = false;

    // do we have an importer
    if (this.importer != null)
    {
      // does the flavors contain the local flavor or the serial flavor
      ok = checkFlavorSupport(flavors,this.localFlavor) || checkFlavorSupport(flavors,this.serialFlavor);
    }
    // Without an importer every drop is refused, whatever the flavors offered.
    return ok;
  }

  /**
   * Callback to create a Transferable to be transported out of this component.
   * Returns an <code>ArrayListTransferable</code> with the exporter's data, or
   * null if there is no data.
   *
   * @see javax.swing.TransferHandler
   * @param component the component holding the transfer handler
   * @return the <code>Transferable</code> to use for the transfer
   */
  protected Transferable createTransferable(JComponent component)
  {
    // A null result tells Swing there is nothing to export, and the transfer does not start.
    Transferable result = null;

    if (this.exporter != null)
    {
      Collection data = null;

      try
      {
        data = this.exporter.getData(component);
      }
      catch (RuntimeException ex)
      {
        log.error("createTransferable - getData() failed for " + component,ex);
      }

      // Empty or missing data starts no transfer, so exportDone is never reached with an empty
      // collection.
      if ((data != null) && (!data.isEmpty()))
      {
        result = new ArrayListTransferable(data);
      }
    }
    return result;
  }

  /**
   * What is allowed for this component. Same as the global allowance (yet)
   */
  @Override
  public int getSourceActions(JComponent component)
  {
    // Every component sharing this handler gets the same actions. Change them through
    // setGlobalSourceActions.
    return this.getGlobalSourceActions();
  }

  /**
   * How do we handle drag and transfer, i.e. make a copy or move the data.
   * Defaults to TransferHandler.MOVE.
   *
   * @return the supported source actions
   */
  public int getGlobalSourceActions()
  {
    return this.globalSourceActions;
  }

  /**
   * Sets the actions to support in a Drag.
   */
  public void setGlobalSourceActions(int globalSourceActions)
  {
    // Takes a TransferHandler action constant such as COPY, MOVE or COPY_OR_MOVE. The value is not
    // checked.
    this.globalSourceActions = globalSourceActions;
  }

  // HELPERS

  /**
   * Verify that the flavors array contains a DataFlavor equal to the given
   * DataFlavor.
   *
   * @return boolean true if flavors contains an equal flavor
   */
  private static boolean checkFlavorSupport(DataFlavor[] flavors, DataFlavor flavor)
  {
    // A null array or a null flavor, such as a localFlavor that failed to build, never matches.
    if ((flavors != null) && (flavor != null))
    {
      for (int i = 0; i < flavors.length; i++)
      {
        if (flavors[i].equals(flavor))
        {
          return true;
        }
      }

    }
    return false;
  }

  /**
   * A <code>Transferable</code> holding a copy of a <code>Collection</code>
   * as an <code>ArrayList</code>, offered in the local and the serial flavor.
   */
  private class ArrayListTransferable implements Transferable
  {
    private ArrayList data;

    public ArrayListTransferable(Collection collection)
    {
      // A snapshot copy, so changes the exporter makes to its collection after the drag starts are
      // not carried along.
      this.data = new ArrayList(collection);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
      if (this.isDataFlavorSupported(flavor))
      {
        return this.data;
      }
      else
      {
        throw new UnsupportedFlavorException(flavor);
      }
    }

    public DataFlavor[] getTransferDataFlavors()
    {
      // The same list is returned for both flavors. The local flavor gives the receiver this exact
      // ArrayList instance.
      return new DataFlavor[] { localFlavor,serialFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
      return CollectionTransferHandler.checkFlavorSupport(this.getTransferDataFlavors(),flavor);
    }
  }
}

/*
 * Keeps each Data object under its URINode in one Hashtable, and also files Calibration, Control
 * and Slot objects in their own maps, with putData and the typed put methods feeding each other.
 * Collectors report changed data through update, which queues it by URI. notifyListeners drains
 * that queue, hands the batch to bulk listeners, gives each newly bound listener one call for its
 * data, and then has each changed data object notify its own listeners and clear its change marks.
 * A lazily built array of all data serves the getDataArray methods and is dropped whenever the
 * data map changes.
 */
package com.briberia.monako.data.spi;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.BulkDataListener;
import com.briberia.monako.data.Calibration;
import com.briberia.monako.data.Control;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DataListener;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.Slot;
import com.briberia.monako.data.entity.StatusData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <CODE>AbstractRegistry</CODE> Maintain each distinct Data object uniquely based on their URI.
 * The <CODE>Data</CODE> is comprised of instances of <CODE>Slot</CODE>,
 * <CODE>Control</CODE>, and <CODE>Calibration</CODE>.
 *
 * @see Registry
 */
public class AbstractRegistry implements Registry {

   private static Log log = LogFactory.getLog(AbstractRegistry.class);

    /**
     * The initial cache size for instances of <CODE>Data</CODE>.
     */
    public static final int MAX_CACHE_INITIAL_SIZE = 10000;

    /**
     * The message for mismatched <CODE>DataClassEnum</CODE> of Data instances failing cache hit.
     */
    private static final String INVALID_CACHE_TYPE_ERROR_MSG = "The acquired data with URI <{0}> already exist in the cache but is of a different type";

    /**
     * The default <CODE>Card</CODE> URI to tag any card.
     */
    public static final String CARD_URI_TAG = "/card";

    /**
     * The bulk listeners to notify.
     */
    private Set<BulkDataListener> bulkListeners = new HashSet<BulkDataListener>();

    /**
     * The optional data factory.
     */
    private DataFactory factory;

    /**
     * The container to store the changing data and to reset when necessary.
     */
    private Map<URINode, Data> changedData = new Hashtable<URINode, Data>();

    /**
     * The data array.
     */
    private Data[] dataArray = null;

    /**
     * The map holding data.
     */
    private Map<URINode, Data> dataMap = new Hashtable<URINode, Data>(MAX_CACHE_INITIAL_SIZE);

    /**
     * The known calibration objects.
     */
    private Map<URINode, Calibration> calibrations = new Hashtable<URINode, Calibration>();

    /**
     * The known control objects.
     */
    private Map<URINode, Control> controls = new Hashtable<URINode, Control>();

    /**
     * The known slot objects.
     */
    private Map<URINode, Slot> slots = new Hashtable<URINode, Slot>();

    /**
     * The collection of newly added monitors that have to be notified
     * once on their own.
     */
    private final List<NewDataListener> newListeners = new LinkedList<NewDataListener>();

    public DataFactory getDataFactory() {
        return this.factory;
    }

    public void setDataFactory(DataFactory factory) {
        assert factory != null: "Missing mandatory factory argument";

        this.factory = factory;
    }

    public Calibration getCalibration(URINode anUrl) {

        // Hashtable rejects a null key with a NullPointerException, so a null URI is answered with
        // null here instead.
        if (anUrl == null) {
            return null;
        }
        return this.calibrations.get(anUrl);
    }

    public Calibration[] getCalibrationArray() {
        // Returns a new array on each call, sized to the current number of calibrations.
        return this.calibrations.values().toArray(new Calibration[this.calibrations.values().size()]);
    }

    public void putCalibration(Calibration aCalibration) {
        assert aCalibration != null: "putCalibration - The parameter argument can not be null";
        assert aCalibration.getURI() != null: "putCalibration - The parameter URI is undefined";

        // The calibration map is filled before putData is called, so putData finds the entry and
        // does not call back here; the mutual calls stop after one round.
        this.calibrations.put(aCalibration.getURI(), aCalibration);
        // An existing data entry under the same URI is left in place.
        if (this.dataMap.get(aCalibration.getURI()) == null) {
            this.putData(aCalibration);
        }
    }

    public void putSlot(Slot aSlot) {
        assert aSlot != null: "putSlot - The slot argument can not be null";
        assert aSlot.getURI() != null: "putSlot - The slot URI is undefined";

        // Uses the same two-map filing as for calibrations: the slot map first, then the data map
        // only when the URI is not yet there.
        this.slots.put(aSlot.getURI(), aSlot);
        if (this.dataMap.get(aSlot.getURI()) == null) {
            this.putData(aSlot);
        }
    }

    public Control getControl(URINode anUrl) {

        if (anUrl == null) {
            return null;
        }
        return this.controls.get(anUrl);
    }

    public Control[] getControlArray() {

        return this.controls.values().toArray(new Control[this.controls.values().size()]);
    }

    public void putControl(Control aControl) {
        assert aControl != null: "putControl(Control) - The parameter argument can not be null";
        assert aControl.getURI() != null: "putControl(Control) - The parameter URI is undefined";

        // Filing the control first keeps putData from calling back into this method.
        this.controls.put(aControl.getURI(), aControl);
        if (this.dataMap.get(aControl.getURI()) == null) {
            this.putData(aControl);
        }
    }

    public final void bindBulkListener(BulkDataListener aListener) {

        if (AbstractRegistry.log.isInfoEnabled()) {
            AbstractRegistry.log.info("bindBulkListener - Binding with bulk listener");
        }
        // The set is guarded by its own lock, which notifyListeners also holds while calling the
        // bulk listeners, so binding waits for any running bulk notification.
        synchronized (this.bulkListeners) {
            this.bulkListeners.add(aListener);
        }
    }

    public int countBulkListeners() {
        int iRet = 0;
        synchronized (this.bulkListeners) {
            iRet = this.bulkListeners.size();
        }
        return iRet;
    }

    public final void bindListener(URINode anUrl, DataListener aListener) {
      // Failures here are logged, not thrown; a null URI or listener, or a URI with no data,
      // leaves everything unchanged.
      try {
         if (anUrl == null) {
            throw new Exception("The URI can't be null.");
         } else if (aListener == null) {
            throw new Exception("The listener can't be null.");
         }
         final Data aData = this.getData(anUrl);
         if (aData == null) {
            throw new Exception("Trying to bind a URI " + anUrl + " when there is no data for it");
         }
         aData.addListener(aListener);
         // Besides joining the data's own listeners, the pair is queued so that the next
         // notifyListeners call hands this listener its data once, whether or not that data
         // changed.
         synchronized (this.newListeners) {
            this.newListeners.add(new NewDataListener(aListener, aData));
         }
      } catch (Exception e) {
         AbstractRegistry.log.error("bindListener", e);
      }
   }

    public final void unbindListener(URINode anUrl, DataListener aListener) {
        final Data aData = this.getData(anUrl);
        if (AbstractRegistry.log.isDebugEnabled() && aData != null) {

           if (aData instanceof StatusData) {
              AbstractRegistry.log.debug("Unbinding listener to status URI: " + anUrl);

           } else {

              AbstractRegistry.log.debug("Unbinding listener to URI: " + anUrl +
                 ". Data class is: " + aData.getDataClassEnum().getName());
           }
        }

        // Drops a still pending one-time call for the same data and listener, matched by identity;
        // the loop stops at the first match.
        synchronized (this.newListeners) {
            for (final Iterator iter = this.newListeners.iterator(); iter.hasNext();) {
                final NewDataListener elmt = (NewDataListener)iter.next();
                if ((elmt.data == aData) && (elmt.theListener == aListener)) {
                    iter.remove();
                    break;
                }
            }
        }
        if (aData != null) {
           aData.removeListener(aListener);
        } else {
           AbstractRegistry.log.warn("Cannot unbind listener to '" + anUrl + "' since the data object could not be found.");
        }
    }

    /**
     * Empties the URI map and drops the cached array; the calibration, control and slot maps, the
     * listeners and any queued changes are not touched.
     */
    public final void clear() {
        this.dataMap.clear();
        this.dataArray = null;
    }

    public final Data findData(URINode anUrl) {
        if (anUrl == null) {
            return null;
        }
        return this.dataMap.get(anUrl);
    }

    /**
     * Passes the URI straight to the Hashtable, so unlike findData a null URI raises a
     * NullPointerException.
     */
    public final Data getData(URINode anUrl) {
        return this.dataMap.get(anUrl);
    }

    public final Data[] getDataArray(DataClassEnum dce) {

        // Find the dataArray
        final Data[] dataArray = this.getDataArray();

        // Process the dataArray to get matching dce
        final List aList = new ArrayList();
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length; i++) {
                final Data aData = dataArray[i];
                // Matches by reference equality of the enum value; with no match the result is an
                // empty array, never null.
                if (aData.getDataClassEnum() == dce) {
                    aList.add(aData);
                }
            }
        }
        return (Data[])aList.toArray(new Data[aList.size()]);
    }

    public final Data[] getDataArray(Class aClass) {
        Data[] iRet = null;
        // Returns null rather than an empty array when the class is null or maps to no
        // DataClassEnum.
        if (aClass != null) {
            final DataClassEnum aDataClassEnum = DataClassEnum.getEnum(aClass);
            if (aDataClassEnum != null) {
                iRet = this.getDataArray(aDataClassEnum);
            }
        }
        return iRet;
    }

    public final Data[] getDataArray() {
        // Regenerate the data array when required
        if (this.dataArray == null) {
            this.dataArray = this.dataMap.values().toArray(new Data[this.dataMap.values().size()]);
        }
        return this.dataArray;
    }

    public final int countChanged() {
        int iRet = 0;
        synchronized (this.changedData) {
            iRet = this.changedData.size();
        }
        return iRet;
    }

    public void notifyListeners() {

        // first determine what and when data has changed
        final Data[] changed;
        // The queued changes are copied and cleared under one lock, so an update that arrives
        // during the notifications below is kept for the next call.
        synchronized (this.changedData) {
            final Collection dataToChange = this.changedData.values();
            changed = (Data[])dataToChange.toArray(new Data[dataToChange.size()]);

            // clear the inner list of changes
            this.changedData.clear();
        }

        // Bulk listeners are skipped when nothing changed; with three changed data objects, each
        // bulk listener gets one array of three.
        if (changed.length > 0) {
            synchronized (this.bulkListeners) {
                for (final Iterator iter = this.bulkListeners.iterator(); iter.hasNext();) {
                    final BulkDataListener elmt = (BulkDataListener)iter.next();
                    elmt.handle(changed);
                }
            }
        }
        //  Setup the array for listeners
        // bind the listeners before firing their notifications
        // getting the list, and emptying the list are done atomically
        Collection<NewDataListener> toBind;
        // The pending pairs are taken and cleared atomically, so listeners bound while the calls
        // below run wait for the next round.
        synchronized (this.newListeners) {
            toBind = new LinkedList<NewDataListener>(this.newListeners);
            this.newListeners.clear();
        }

        for (final Iterator<NewDataListener> iter = toBind.iterator(); iter.hasNext();) {
            final NewDataListener aListener = iter.next();
            // Calls handle with a null second argument, giving each new listener its data even if
            // that data did not change in this round.
            aListener.notifyListener();
        }
        // Each changed object notifies its own listeners last, after the bulk and one-time calls
        // above.
        for (int g = 0; g < changed.length; g++) {
            changed[g].notifyListeners();
            // The change marks are reset again once the data's own listeners have run.
            changed[g].clearChanged();
        }
    }

    public final void putAllData(Data[] aData) {
       // Entries are filed one by one through putData, so a later element replaces an earlier one
       // with the same URI in the data map.
       for (int i = 0 ; i < aData.length ; i++) {
            this.putData(aData[i]);
        }
    }

    public void putData(Data aData) {
      assert aData.getURI() != null : "The data URI can not be 'null'";
      // A new object under an existing URI replaces the old one in the data map, but the typed
      // maps keep their current entry because the checks below only fill absent URIs.
      this.dataMap.put(aData.getURI(), aData);
      // Every put invalidates the cached array so that the next getDataArray rebuilds it.
      this.dataArray = null;
      // Control is tested before Calibration and Slot, so an object that is more than one of these
      // types is filed only as a Control.
      if (aData instanceof Control) {
         if (this.controls.get(aData.getURI()) == null)
            this.putControl((Control)aData);
      } else if (aData instanceof Calibration) {
         if (this.calibrations.get(aData.getURI()) == null)
            this.putCalibration((Calibration)aData);
      } else if (aData instanceof Slot) {
         if (this.slots.get(aData.getURI()) == null)
            this.putSlot((Slot)aData);
      }
   }

    public void removeData(URINode anNode) {
        // The control or calibration entry is removed according to the type of the object taken
        // out of the data map.
        final Data aData = this.dataMap.remove(anNode);
        this.dataArray = null;
        if (aData instanceof Control) {
            this.controls.remove(anNode);
        } else if (aData instanceof Calibration) {
            this.calibrations.remove(anNode);
        }
    }

    public void update(Data aData) {
        // Unchanged data is ignored; changed data is keyed by URI, so two updates for the same URI
        // before notifyListeners leave one entry, holding the later object.
        synchronized (this.changedData) {
            if (aData.hasChanged()) {
                this.changedData.put(aData.getURI(), aData);
            }
        }
    }

    public final void unbindBulkListener(BulkDataListener aListener) {
        synchronized (this.bulkListeners) {
            this.bulkListeners.remove(aListener);
        }
    }

    /**
     * Finds a data object.  Returns <CODE>null</CODE> if no data was found.
     *
     * @param anUrl the parameter URI
     * @param dce the requested data type
     * @return the data object
     * @throws DataFactoryException when <code>dce</code> not match for URI
     */
    public final Data findData(URINode anUrl, DataClassEnum dce)
    throws DataFactoryException {
        // A null URI gives null, a null type accepts any type, and an absent URI gives null; only
        // a present entry of another type raises the exception.
        if (anUrl == null) {
            return null;
        }
        if (dce == null) {
            return this.getData(anUrl);
        }
        Data aData = this.getData(anUrl);
        if (aData == null) {
            return null;
        }
        if (dce == aData.getDataClassEnum()) {
            return aData;
        }
        throw new DataFactoryException(
                AbstractRegistry.newInvalidCacheTypeErrorMessage(anUrl));
    }

    /**
     * Builds the common error message for mismatched <CODE>DataClassEnum</CODE>.
     *
     * @param anUrl the provided data URI
     */
    protected static String newInvalidCacheTypeErrorMessage(URINode anUrl) {
        // Fills the {0} placeholder with the URI's string form, so for a URI whose toString is
        // /card the message reads "<{0}>" as "</card>".
        return MessageFormat.format(
                AbstractRegistry.INVALID_CACHE_TYPE_ERROR_MSG, new Object[] {anUrl.toString()});
    }

    public final int getDataSize() {
        return this.dataMap.size();
    }

    /**
     * A helper class to pair up listener and data.
     */
    private class NewDataListener {

        /**
         * Constructor
         * @param aListener the listener
         * @param aData the data
         */
        public NewDataListener(DataListener aListener, Data aData) {
            // Holds the pair until notifyListeners consumes it or unbindListener removes it.
            this.theListener = aListener;
            this.data = aData;
        }

        /**
         * Notifies the listener once for its data.
         */
        public void notifyListener() {
            this.theListener.handle(this.data, null);
        }

        /**
         * The listener.
         */
        private final DataListener theListener;

        /**
         * The data to bind the listener on.
         */
        private final Data data;
    }
}

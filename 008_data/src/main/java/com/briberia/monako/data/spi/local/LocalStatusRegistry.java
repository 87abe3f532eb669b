/*
 * Keeps the process-wide registry of status data and, beyond the base registry behaviour, batches
 * changed diagnostic statuses for a separate set of bulk listeners. An update goes to the base
 * registry first, then a changed diagnostic is held by URI in a pending map; notifyListeners runs
 * the base notification, then takes and clears that map and hands the batch to each bound
 * diagnostic listener.
 */
package com.briberia.monako.data.spi.local;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.BulkDataListener;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.entity.StatusData;
import com.briberia.monako.data.spi.AbstractRegistry;
import com.briberia.monako.data.spi.StatusRegistry;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class LocalStatusRegistry extends AbstractRegistry implements StatusRegistry {

    private static final LocalStatusRegistry INSTANCE = new LocalStatusRegistry();

    /** Keep track of the (data) diagnostics being changed */
    private Map<URINode, Data> changedDiagnostics;
    /** Only diagnostics bulk listeners */
    private Set<BulkDataListener> diagnosticBulkListeners;

    private LocalStatusRegistry() {
        super();
        this.changedDiagnostics = new Hashtable();
        this.diagnosticBulkListeners = new HashSet();
    }

    @Override
    public void update(Data data) {
        super.update(data);

        // Any non-StatusData passed here makes this cast throw ClassCastException.
        if (((StatusData) data).isDiagnosticStatus()) {
            synchronized (changedDiagnostics) {
                if (data.hasChanged()) {
                    // Keyed by URI, so two changes to one status before a flush leave a single
                    // entry holding the later Data.
                    changedDiagnostics.put(data.getURI(), data);
                }
            }
        }
    }

    @Override
    public void notifyListeners() {
        super.notifyListeners();

        Data[] diagnostics;
        // Copy and clear share one lock, so a concurrent update lands in this batch or the next,
        // never in both and never dropped.
        synchronized (changedDiagnostics) {
            diagnostics = changedDiagnostics.values().toArray(new Data[changedDiagnostics.values().size()]);
            changedDiagnostics.clear();
        }

        if ((diagnostics != null) && (diagnostics.length > 0)) {
            // Listeners run while the set is locked, so bind and unbind from other threads wait
            // until the batch is delivered; all listeners get the same array.
            synchronized (diagnosticBulkListeners) {
                Iterator listeners = diagnosticBulkListeners.iterator();
                while ((listeners != null) && listeners.hasNext()) {
                    BulkDataListener listener = (BulkDataListener) listeners.next();
                    listener.handle(diagnostics);
                }
            }
        }
    }

    public void bindDiagnosticsListener(BulkDataListener listener) {
        synchronized (diagnosticBulkListeners) {
            diagnosticBulkListeners.add(listener);
        }
    }

    public void unbindDiagnosticsListener(BulkDataListener listener) {
        synchronized (diagnosticBulkListeners) {
            diagnosticBulkListeners.remove(listener);
        }
    }

    public int countBulkListeners() {
        int retval;
        synchronized (diagnosticBulkListeners) {
            retval = super.countBulkListeners() + diagnosticBulkListeners.size();
        }
        return retval;
    }

    /**
     * The only method to obtain an instance of this class
     * @return an instance of a StatusRegistry
     */
    static public StatusRegistry getInstance() {
        return (StatusRegistry) INSTANCE;
    }

    /**
     * Returns an snapshot of a collection of status data.
     * @return the status data currently held by this registry
     */
    public StatusData[] getStatusArray() {
        Data[] datas = getDataArray();
        StatusData[] results = new StatusData[datas.length];
        // System.arraycopy checks each element, so a stored non-StatusData makes this throw
        // ArrayStoreException.
        System.arraycopy(datas, 0, results, 0, datas.length);
        return results;
    }

    /**
     * Returns the status instance with the given URI
     *
     * @param statusId Resource identifier
     * @return null or a StatusData instance
     */
    public StatusData getStatus(URINode statusId) {
        return (StatusData) getData(statusId);
    }
}

package com.briberia.icontrol.service;

import com.briberia.icontrol.tools.MTLookupLocatorExt;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.jini.core.entry.Entry;
import net.jini.core.lease.Lease;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceRegistrar;
import net.jini.core.lookup.ServiceRegistration;

import org.apache.log4j.Logger;

/**
 * Base of a generic service: a remote object that publishes named parameters and takes
 * commands, and that registers a proxy of itself in the Jini lookup service named by the setting
 * {@link MTLookupLocatorExt#LOOKUP_HOST_PROPERTY}, keeping the registration alive.
 */
public abstract class MTGenericService extends UnicastRemoteObject implements MTGenericAccess {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(MTGenericService.class);

    /**
     * A 30 s lease renewed every 10 s (LEASE_DURATION / 3), so two renewals can fail before it
     * lapses.
     */
    private static final long LEASE_DURATION = 30000;
    /**
     * Wait 3 s after a failure before registering again.
     */
    private static final long RETRY_PERIOD = 3000;

    /** the parameters as clients read them */
    protected Map parameters;

    /** the latest value of each parameter */
    protected final Map ServiceStateTable = new HashMap();

    /** identifies this service instance */
    protected String proxyToken;

    private final List updateListeners = new ArrayList();

    /**
     * UnicastRemoteObject exports the object here, so calls can arrive before a subclass
     * constructor finishes.
     */
    protected MTGenericService() throws RemoteException {
        super();
    }

    public void addUpdateListener(MTUpdateInterface listener) {
        synchronized (updateListeners) {
            updateListeners.add(listener);
        }
    }

    /**
     * Sends the latest parameters to the update listeners; a listener that can't be reached is
     * dropped.
     */
    protected void notifyProxyListeners() {
        Map state;
        synchronized (ServiceStateTable) {
            // Copied so the remote calls below run without holding the state lock, and every
            // listener gets the same snapshot.
            state = new HashMap(ServiceStateTable);
        }
        // The listener lock is held during the remote calls, so addUpdateListener waits behind a
        // slow listener.
        synchronized (updateListeners) {
            for (Iterator it = updateListeners.iterator(); it.hasNext();) {
                try {
                    ((MTUpdateInterface) it.next()).update(state);
                } catch (RemoteException ex) {
                    log.warn("notifyProxyListeners - listener dropped", ex);
                    it.remove();
                }
            }
        }
    }

    /**
     * Registers the proxy with the given attributes in the lookup service, and keeps the
     * registration alive (registering again when the lookup service was lost) on a thread.
     */
    protected void joinJiniCommunity(final Entry[] attributes, final Object proxy) {
        // proxyToken is read now, so it must be set before this call.
        Thread t = new Thread("JiniJoin " + proxyToken) {
            public void run() {
                // The ID is kept across re-registrations, so the service keeps its ServiceID after
                // the lookup service returns; on the first registration, null lets the lookup
                // service assign one.
                ServiceID id = null;
                Lease lease = null;
                while (true) {
                    try {
                        if (lease == null) {
                            // Read on every registration, so a changed property takes effect after
                            // the next failure.
                            String host = MTLookupLocatorExt.getDefaultLookupHost();
                            ServiceRegistrar registrar = MTLookupLocatorExt.getRegistrar(host);
                            ServiceRegistration reg = registrar.register(
                                    new ServiceItem(id, proxy, attributes), LEASE_DURATION);
                            id = reg.getServiceID();
                            lease = reg.getLease();
                            log.info("joinJiniCommunity - registered " + proxyToken + " as " + id + " on " + host);
                        } else {
                            lease.renew(LEASE_DURATION);
                        }
                        sleep(LEASE_DURATION / 3);
                    } catch (InterruptedException ex) {
                        // Only an interrupt ends this non-daemon thread, which otherwise keeps the
                        // JVM running.
                        return;
                    } catch (Exception ex) {
                        log.warn("joinJiniCommunity - " + proxyToken + ": " + ex);
                        lease = null;
                        try {
                            sleep(RETRY_PERIOD);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }
        };
        t.start();
    }
}

package com.briberia.icontrol.tools;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceMatches;
import net.jini.core.lookup.ServiceRegistrar;
import net.jini.core.lookup.ServiceTemplate;

import org.apache.log4j.Logger;

/**
 * Watches the services of a Jini lookup service (unicast discovery of "host[:port]") that match a
 * template, and tells a listener which ones appear, change and go away.
 */
public class MTLookupLocatorExt {

    private static final Logger log = Logger.getLogger(MTLookupLocatorExt.class);

    /** the lookup service of this installation, "host[:port]" */
    public static final String LOOKUP_HOST_PROPERTY = "icontrol.lookup.host";

    /**
     * Polling every 2 s, so changes reach the listener about 2 s late at most.
     */
    private static final long POLL_PERIOD = 2000;
    /**
     * Unicast discovery waits up to 5 s.
     */
    private static final int DISCOVERY_TIMEOUT = 5000;

    private final ServiceTemplate template;
    private final MTNotifyInterfaceExt listener;
    private final String host;
    /**
     * The numeric address of the lookup host, handed to the listener; it is set on every connect.
     */
    private String hostAddress;
    private ServiceRegistrar registrar;
    /**
     * Services seen by the last report, keyed by ServiceID; report replaces the map whole.
     */
    private Map known = new HashMap();
    private volatile boolean running = true;
    private Thread poller;

    /**
     * Watches the lookup service on the given host; fails when it can't be reached.
     */
    public MTLookupLocatorExt(ServiceTemplate template, MTNotifyInterfaceExt listener, String host)
            throws ConnectException, RemoteException {
        this.template = template;
        this.listener = listener;
        this.host = host;
        try {
            // The first poll runs here, so serviceAdded can be called on the caller's thread
            // before the constructor returns.
            connect();
        } catch (ConnectException ex) {
            // ConnectException and RemoteException pass through as they are; anything else, e.g.
            // ClassNotFoundException, is wrapped.
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RemoteException("lookup service on " + host, ex);
        }
        start();
    }

    /**
     * Watches the lookup service of this installation; with failOnError false, a lookup service
     * that can't be reached yet is tried again until it answers.
     */
    public MTLookupLocatorExt(ServiceTemplate template, MTNotifyInterfaceExt listener, boolean failOnError)
            throws ConnectException, RemoteException {
        this.template = template;
        this.listener = listener;
        this.host = getDefaultLookupHost();
        try {
            connect();
        } catch (Exception ex) {
            if (failOnError) {
                throw new RemoteException("lookup service on " + host, ex);
            }
            log.warn("<init> - lookup service on " + host + " not reached yet: " + ex);
        }
        start();
    }

    public static String getDefaultLookupHost() {
        // Either "host" or "host:port"; without a port, Jini unicast discovery uses 4160.
        return System.getProperty(LOOKUP_HOST_PROPERTY, "localhost");
    }

    /**
     * Unicast discovery of the lookup service on "host[:port]".
     */
    public static ServiceRegistrar getRegistrar(String host) throws IOException, ClassNotFoundException {
        return new LookupLocator("jini://" + host).getRegistrar(DISCOVERY_TIMEOUT);
    }

    /** Stops watching. */
    public void resetLocator() {
        // Once running is false, no later report calls the listener.
        running = false;
        if (poller != null) {
            poller.interrupt();
        }
    }

    private void connect() throws IOException, ClassNotFoundException {
        registrar = getRegistrar(host);
        hostAddress = InetAddress.getByName(registrar.getLocator().getHost()).getHostAddress();
        poll();
    }

    private void start() {
        poller = new Thread("MTLookupLocatorExt " + host) {
            public void run() {
                while (running) {
                    try {
                        sleep(POLL_PERIOD);
                        // The registrar is null after a failure, and connect is tried again every
                        // period.
                        if (registrar == null) {
                            connect();
                        } else {
                            poll();
                        }
                    } catch (InterruptedException ex) {
                        return;
                    } catch (Exception ex) {
                        // Logs only the first failure after being connected, not every failed
                        // retry.
                        if (registrar != null) {
                            log.warn("run - lookup service on " + host + " lost: " + ex);
                        }
                        registrar = null;
                        // An empty map reports every known service as removed.
                        report(new HashMap());
                    }
                }
            }
        };
        // A daemon thread, so it doesn't keep the JVM running.
        poller.setDaemon(true);
        poller.start();
    }

    private void poll() throws RemoteException {
        // Integer.MAX_VALUE fetches all matches in one call.
        ServiceMatches matches = registrar.lookup(template, Integer.MAX_VALUE);
        Map now = new HashMap();
        for (int i = 0; i < matches.items.length; i++) {
            if (matches.items[i] != null) {
                now.put(matches.items[i].serviceID, matches.items[i]);
            }
        }
        report(now);
    }

    /** Tells the listener how the services differ from the last time. */
    private synchronized void report(Map now) {
        if (!running) {
            return;
        }
        for (Iterator it = known.keySet().iterator(); it.hasNext();) {
            ServiceID id = (ServiceID) it.next();
            // Removals are reported first, then additions and changes.
            if (!now.containsKey(id)) {
                listener.serviceRemoved(id, hostAddress);
            }
        }
        for (Iterator it = now.values().iterator(); it.hasNext();) {
            ServiceItem item = (ServiceItem) it.next();
            ServiceItem old = (ServiceItem) known.get(item.serviceID);
            if (old == null) {
                listener.serviceAdded(item, hostAddress);
            } else if (!Arrays.equals(old.attributeSets, item.attributeSets)) {
                listener.serviceChanged(item, hostAddress);
            }
        }
        known = now;
    }
}

package com.briberia.commons.management;

import com.briberia.commons.lang.ServiceException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.MBeanServerNotification;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectionNotification;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * tracks connections to a jmx server.
 */
public class JmxContext implements NotificationListener {

    private final static Log log = LogFactory.getLog(JmxContext.class);

    private final JMXServiceURL url;
    private JMXConnector jmxc;
    private MBeanServerConnection mbsc;
    private String defaultDomain;

    /**
     * Package scoped so that contexts are only created by the owning manager; one context per
     * service URL.
     */
    JmxContext(final JMXServiceURL url) // package scoped
    {
        this.url = url;
    }

    /*
     * Two maps:
     * - disconnect for subscription to the disconnection (whole connection lost) or to the MBean removal.
     * - lost for the lost notifications.
     */
    private Map<ObjectName, Set<DisconnectNotification>>    disconnectionMap = new HashMap<ObjectName, Set<DisconnectNotification>>();
    private Map<ObjectName, Set<LostNotification>>          lostMap = new HashMap<ObjectName, Set<LostNotification>>();

    private static final String MBEAN_SERVER_DELEGATE_NAME  =   "JMImplementation:type=MBeanServerDelegate";

    /**
     * @param timeout the amount of time we wait for new connections if we do not have
     * one alerady. This is time must take both for getting the
     * remote connection and for getting the
     * MBeanServerConnection over it.
     */
    private synchronized void updateConnection(final long timeout) throws ServiceException {
        if (log.isDebugEnabled()) {
            log.debug("updating connection. Timeout (ms): " + timeout + " for url: " + url);
        }

        // With timeout 0 or negative the expiration is now, so each retry loop makes exactly one
        // attempt and never sleeps.
        long expiration = System.currentTimeMillis();
        if (timeout > 0) {
            expiration += timeout;
        }

        // A cached connector may be dead without a CLOSED or FAILED notification having arrived
        // yet; getConnectionId fails with IOException on a broken link, so both handles are
        // dropped and rebuilt.
        if (jmxc != null) {
            try {
                jmxc.getConnectionId();
            } catch (IOException e1) {
                jmxc = null;
                mbsc = null;
            }
        }

        if (jmxc == null) {
            do {
                try {
                    jmxc = JMXConnectorFactory.connect(url, null);
                    // Registering this context with itself as handback routes CLOSED, FAILED and
                    // NOTIFS_LOST through handleNotification, which drives reset and the
                    // lost-notification thread.
                    jmxc.addConnectionNotificationListener(this, null, this);
                } catch (IOException e) {
                    jmxc = null;
                    mbsc = null;
                }
                // Retries every 200 ms until the deadline; with a 1000 ms timeout that is about
                // five connection attempts before giving up.
                if (jmxc == null && System.currentTimeMillis() < expiration) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                } else {
                    break;
                }
            } while (true);
        }
        // reset is asynchronous, so disconnection listeners may still be running when the
        // ServiceException reaches the caller.
        if (jmxc == null) {
            reset();
            log.info("timeout connecting to " + url);
            throw new ServiceException("timeout connecting to " + url);
        }

        // Reached both after a fresh connect and when a live connector lost only its
        // MBeanServerConnection; the same deadline covers both phases, so a slow connect leaves
        // less time here.
        if (mbsc == null) {
            do {
                try {
                    mbsc = jmxc.getMBeanServerConnection();
                    // retrieve the default domain.
                    defaultDomain = mbsc.getDefaultDomain();
                    // start listening to the MBeanServer
                    try {
                        // name of the mbeanServerDelegate
                        ObjectName name = new ObjectName(MBEAN_SERVER_DELEGATE_NAME);
                        // Subscribing to the delegate is what delivers
                        // UNREGISTRATION_NOTIFICATION, which triggers MBeanLostThread for
                        // per-MBean disconnect listeners.
                        mbsc.addNotificationListener(name, this, null, null);
                    }
                    catch (InstanceNotFoundException infe) {
                        // without the delegate listener, MBean removal cannot be detected.
                        log.error("Cannot get a reference over the MBeanServerDelegate, so we will not be able" +
                                " to listen to MBean removal.", infe);
                    }
                    catch (MalformedObjectNameException mfoe) {
                        log.fatal("The MBeanServerDelegate Name is malformed (" + MBEAN_SERVER_DELEGATE_NAME + ").", mfoe);
                    }
                    // Delegate registration failures are logged but not retried; the connection is
                    // still usable, only MBean removal goes unnoticed.
                    break;
                } catch (IOException e) {
                    if (System.currentTimeMillis() < expiration) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e1) {
                            // ignore
                        }
                    } else {
                        break;
                    }
                }
            } while (true);
        }
        if (mbsc == null) {
            reset();
            log.info("timeout getting MBeanServerConnection " + url);            
            throw new ServiceException("timeout getting MBeanServerConnection " + url);
        }

    }

    /**
     * get a proxy for a mbean of type clazz with the specified name.
     *
     * @param timeout the amount of time we wait for new connections if we do not have
     * one alerady. This is time must take both for getting the
     * remote connection and for getting the
     * MBeanServerConnection over it.
     */
    synchronized Object getMBeanProxy(final String name, final Class<?> clazz, final int timeout, final DisconnectNotification disconnectNotification) throws ServiceException {
        assert (name != null);
        Object proxy = null;
        long expiration = System.currentTimeMillis();
        if (timeout > 0) {
            expiration += (long)timeout;
        }
        // Uses the full timeout for the connection, so the proxy loop below may find its own
        // deadline already passed and try only once.
        updateConnection(timeout);
        do {
            try {
                ObjectName oname = getDefaultedObjectName(name);

                // Creating the proxy makes no remote call, so the poke below is what actually
                // proves the MBean exists and answers.
                proxy = MBeanServerInvocationHandler.newProxyInstance(mbsc, oname, clazz, false);

                if (proxy instanceof Pokable) {
                    ((Pokable)proxy).poke();
                }  else {
                    try {
                        // Falls back to reflection for interfaces that declare poke without
                        // extending Pokable; absence of poke is accepted and the proxy is returned
                        // untested.
                        Method pokeMethod = (proxy.getClass()).getMethod("poke");
                        pokeMethod.invoke(proxy);
                    } catch (NoSuchMethodException e) {
                        // ignore
                    } catch (IllegalArgumentException e) {
                        //  ignore
                    } catch (IllegalAccessException e) {
                        //  ignore
                    } catch (InvocationTargetException e) {
                        // An UndeclaredThrowableException cause usually wraps a remote checked
                        // failure such as a missing instance, an expected state while waiting, so
                        // it is logged only at debug.
                        if (e.getCause() instanceof UndeclaredThrowableException) {
                            log.debug("Error during poke", e);
                        } else {
                            //  the underlying method threw an exception.
                            log.error("Could not poke MBean", e);
                        }
                        // Clearing the proxy keeps the do-while looping until a poke succeeds or
                        // the deadline passes.
                        proxy = null;
                        if (System.currentTimeMillis() < expiration) {
                            // Wait for 200 ms before trying again to get a (valid) proxy.
                            try {
                                Thread.sleep(200);
                            }
                            catch (InterruptedException e2) {
                                // nothing
                            }
                        }
                    }
                }

            }
            catch (UndeclaredThrowableException e) {
                log.debug("Error during poke", e);
                proxy = null;
                if (System.currentTimeMillis() < expiration) {
                    // Wait for 200 ms before trying again to get a (valid) proxy.
                    try {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e2) {
                        // nothing
                    }
                }
            }
            catch (MalformedObjectNameException mfoe) {
                log.warn("Could not get proxy '" + name + "' at url "+url, mfoe);
                throw new ServiceException("Could not get proxy '" + name + "' at url "+url, mfoe);
            }
        } while (proxy == null && System.currentTimeMillis() < expiration);
        if (proxy == null) {
            log.info("timeout getting proxy for  " + name + " at url " + url);
            throw new ServiceException("timeout getting proxy for  " + name + " at url " + url);
        }
        // Now we have a (valid) proxy for the mbean.
        addDisconnectNotification(name, disconnectNotification);
        return proxy;
    }


    public synchronized void addNotificationListener(final String name, final NotificationListener listener) throws InstanceNotFoundException, IOException, ServiceException {
        try {
            // Timeout 0 makes a single connection attempt; ServiceException is thrown immediately
            // if the server is unreachable.
            updateConnection(0);
            mbsc.addNotificationListener(getDefaultedObjectName(name), listener, null, null);
        }
        catch(MalformedObjectNameException mfoe) {
            log.warn("cannot add notification listner: "+" for url: "+url, mfoe);
            throw new ServiceException(mfoe);
        }
    }


    public synchronized void removeNotificationListener(final String name, final NotificationListener listener) throws InstanceNotFoundException, ListenerNotFoundException, IOException, ServiceException {
        try {
            // No updateConnection here; if the connection was reset, mbsc is null and this call
            // fails with ServiceException.
            if (mbsc == null) {
                throw new ServiceException("not connected to " + url);
            }
            mbsc.removeNotificationListener(getDefaultedObjectName(name), listener);
        }
        catch(MalformedObjectNameException mfoe) {
            log.warn("cannot remove notification listner: "+" for url: "+url, mfoe);
            throw new ServiceException(mfoe);
        }
    }

    private final ObjectName getDefaultedObjectName(final String name) throws MalformedObjectNameException {
        ObjectName oname = new ObjectName(name);
        // Example: ":type=Foo" has a blank domain and becomes "<defaultDomain>:type=Foo", keeping
        // the key properties.
        if (StringUtils.isBlank(oname.getDomain())) {
            oname = new ObjectName(defaultDomain, oname.getKeyPropertyList());
        }
        return oname;
    }

    /**
     * Add a (new) disconnection listener for the corresponding MBean.
     *
     * @param   name
     *                  The name of the MBean to be monitored.
     * @param   disc
     *                  The listener to add.
     */
    private synchronized void addDisconnectNotification(final String name, final DisconnectNotification disc) {
        // Null name or listener is silently ignored; the set makes repeated adds of the same
        // listener a no-op.
        if ((name != null) && (disc != null)) {
            try {
                // retrieve the object name:
                ObjectName oname = getDefaultedObjectName(name);

                Set<DisconnectNotification> listenersList = disconnectionMap.get(oname);
                if (log.isDebugEnabled()) {
                    log.debug("addDisconnectNotification listener ["
                        + disc.getClass().getName() + "@" + disc.hashCode()
                        + "] for MBean '" + oname.getCanonicalName() +"'");
                }
                // Retrieve the listener list.
                if (listenersList == null) {
                    listenersList = new HashSet<DisconnectNotification>();
                    disconnectionMap.put(oname, listenersList);
                }
                // Now we have the right list.
                listenersList.add(disc);
            } catch (MalformedObjectNameException mfoe) {
                log.error("This exception should never happen - Check the code!", mfoe);
            }
        }
    }

    /**
     * Removes the provided DisconnectionListener from the trackes MBeans.
     *
     * @param   name
     *                  The name of the mbean to remove the lost for. If null, we remove it for each mbean.
     * @param   disc
     *                  The DisconnectListener to remove (null for none).
     */
    synchronized void removeDisconnectNotification(final String name, final DisconnectNotification disc)
    {
        // A null name removes the listener from every MBean; disc must then be non-null when debug
        // logging is on.
        if (name == null) {
            if (log.isDebugEnabled()) {
                log.debug("removeDisconnectNotification listener ["
                    + disc.getClass().getName() + "@" + disc.hashCode()
                    + "] for all MBeans.");
            }
            // For each mbean ...
            for (Iterator<Set<DisconnectNotification>> itr = disconnectionMap.values().iterator(); itr.hasNext(); ) {
                Set<DisconnectNotification> disconnectList = itr.next();
                if (disconnectList != null) {
                    disconnectList.remove(disc);
                    // Empty sets are removed so map keys never outlive their last listener.
                    if (disconnectList.isEmpty()) {
                        itr.remove();
                    }
                }
            }
        }
        else {
            try {
                // retrieve the object name:
                ObjectName oname = getDefaultedObjectName(name);

                Set<DisconnectNotification> disconnectList = disconnectionMap.get(oname);
                if (disconnectList != null) {
                    disconnectList.remove(disc);
                    if (log.isDebugEnabled()) {
                        log.debug("removeDisconnectNotification listener ["
                            + disc.getClass().getName() + "@" + disc.hashCode()
                            + "] for MBean '" + oname.getCanonicalName() +"'");
                    }
                    if (disconnectList.isEmpty()) {
                        disconnectionMap.remove(oname);
                    }
                }
            }
            catch (MalformedObjectNameException mfoe) {
                log.error("Malformed ObjectName ("+name+")- We cannot remove the disconnectNotification Listener.", mfoe);
            }
        }
    }

    /**
     * Add a (new) lost listener for the corresponding MBean
     *
     * @param   name
     *                  the name of the mbean to monitor.
     * @param   lost
     *                  the LostNotification to call for the notifications lost.
     */
    public synchronized void addLostNotification(final String name, final LostNotification lost) {
        // Null name or listener is ignored; duplicates collapse in the set.
        if ((name != null) && (lost != null)) {
            try {
                // Create the object name.
                ObjectName oname = getDefaultedObjectName(name);

                Set<LostNotification> listenersList = lostMap.get(oname);
                if (listenersList == null) {
                    listenersList = new HashSet<LostNotification>();
                    lostMap.put(oname, listenersList);
                }
                listenersList.add(lost);
            } catch (MalformedObjectNameException mfoe) {
                log.error("addLostNotification - This exception should never happen - Check the code!", mfoe);
            }
        }
    }

    /**
     * Removes the provided LostListener from the trackes MBeans.
     *
     * @param   name
     *                  The name of the mbean to remove the lost for. If null, we remove it for each mbean.
     * @param   lost
     *                  The LostListener to remove (null for none).
     */
    public synchronized void removeLostNotification(final String name, final LostNotification lost) {
        // Null name removes the listener from every MBean's set, dropping sets that become empty.
        if (name == null) {
            // For each mbean ...
            for (Iterator<Set<LostNotification>> itr = lostMap.values().iterator(); itr.hasNext(); ) {
                Set<LostNotification> lostList = itr.next();
                if (lostList != null) {
                    lostList.remove(lost);

                    if (lostList.isEmpty()) {
                        itr.remove();
                    }
                }
            }
        } else {
            try {
                // Create the object name.
                ObjectName oname = getDefaultedObjectName(name);

                Set<LostNotification> lostList = lostMap.get(oname);
                if (lostList != null) {
                    lostList.remove(lost);
                    if (lostList.isEmpty()) {
                        lostMap.remove(oname);
                    }
                }
            }
            catch (MalformedObjectNameException mfoe) {
                log.error("removeLostNotification - Malformed ObjectName ("+name+")- We cannot remove the lostNotification Listener.", mfoe);
            }
        }
    }

    /****************************************************************************
     * Result of connection state change
     *****************************************************************************/

    public void handleNotification(final Notification notification, final Object handback) {

        if (log.isDebugEnabled()) {
            log.debug("got Notification: " + notification.getType() + " for url: " + url);
        }
        String notificationType = notification.getType();
        // Both closure and failure of the connection are treated alike: every disconnect listener
        // is told and the connection is torn down.
        if (notificationType.equals(JMXConnectionNotification.CLOSED)
            || notificationType.equals(JMXConnectionNotification.FAILED)) {
            reset(notification.getSource());
        } else if (notificationType.equals(MBeanServerNotification.UNREGISTRATION_NOTIFICATION)) {
            ObjectName name = ((MBeanServerNotification)notification).getMBeanName();
            if (log.isDebugEnabled()) {
                log.debug("MBean " + name.getCanonicalName() + " has been unregistered.");
            }
            new MBeanLostThread(name).start();
        } else if (notificationType.equals(JMXConnectionNotification.NOTIFS_LOST)) {
            lostNotification();
        }
    }

    /**
     * called in case some notification are lost.
     */
    private void lostNotification() {
        if (log.isDebugEnabled()) {
            log.debug("lostNotification - we have lost notifications");
        }
        // Start the thread to notice the listeners
        new LostThread().start();
    }

    /**
     * Not synchronized: it only starts a thread, which later takes the lock itself, so it can be
     * called from updateConnection while holding the lock.
     */
    void reset() {
        reset(jmxc);
    }

    private void reset(final Object connector) {
        if (log.isDebugEnabled()) {
            log.debug("Will reset jmx connection for url: " + url);
        }
        new ResetThread(connector).start();

    }

    /****************************************************************************
     * Threads (async notofication)
     *****************************************************************************/

    //
    // We have one thread by notification type:
    //

    /**
     * thread used to notify disconnection of jmx remote connection.
     * Ensures notification of clients while jmx host is unresponsive.
     */
    private class ResetThread extends Thread
    {
        private final Object connector;

        public ResetThread(final Object connector) {
            super("JmxContext reset thread (" +url+")");
            this.connector = connector;
        }

        public void run()  {
            // Copy the listeners under the lock, so they can be notified without holding it
            // while listeners are added or removed.
            Set<DisconnectNotification> listenersCopy = new HashSet<DisconnectNotification>();

            // All disconnect subscriptions are dropped on reset; clients must call getMBeanProxy
            // again to re-register.
            synchronized (JmxContext.this) {
                for (Set<DisconnectNotification> disconnectList : disconnectionMap.values()) {
                    for (DisconnectNotification listener : disconnectList) {
                        listenersCopy.add(listener);
                    }
                }
                disconnectionMap.clear();
            }

            for (DisconnectNotification listener : listenersCopy) {
                if (log.isDebugEnabled()) {
                    log.debug("invoking disconnection notification "
                            +" for url: " + url
                            +" for listener: " + listener.getClass().getName() + "@" + listener.hashCode());
                }
                // Listeners run outside the lock so they may call back into this context, for
                // example to reconnect, without deadlock.
                listener.disconnectNotification();
                if (log.isDebugEnabled()) {
                    log.debug("invoked disconnection notification "
                            +" for url: " + url
                            +" for listener: " + listener.getClass().getName() + "@" + listener.hashCode());
                }
            }

            if (log.isDebugEnabled()) {
                log.debug("Closing jmx connection for url: " + url);
            }
            // Closed only after listeners ran; a new connection made meanwhile by updateConnection
            // is left open here.
            synchronized (JmxContext.this) {
                if (jmxc != null && jmxc == connector) {
                    try {
                        jmxc.removeConnectionNotificationListener(JmxContext.this);
                    } catch (ListenerNotFoundException e) {
                        // ignore
                    }
                    try {
                        jmxc.close();
                    } catch (IOException e) {
                        log.debug("Close jmx connection failed for url: " + url, e);
                    }
                }
                if (jmxc == connector) {
                    jmxc = null;
                    mbsc = null;
                }
            }
            if (log.isDebugEnabled()) {
                log.debug("Closed jmx connection for url: " + url);
            }
        } // Run method
    }



    /**
     * Thread that notifies lost notification.
     * @see     JmxContext#lostNotification()
     */
    private class LostThread extends Thread
    {
        public LostThread() {
            super("JmxContext lost thread (" +url+")");
        } // Constructor

        // launch the notification of listeners.
        public void run()
        {
            // Copy the listeners under the lock, so they can be notified without holding it
            // while listeners are added or removed.
            Set<LostNotification> listenersCopy = new HashSet<LostNotification>();

            // Unlike the reset thread, lost-notification subscriptions are kept after notifying.
            synchronized (JmxContext.this) {
                // For each mbean ...
                for (Iterator<Set<LostNotification>> itr = lostMap.values().iterator(); itr.hasNext(); ) {
                    Set<LostNotification> lostList = itr.next();
                    for (LostNotification listener : lostList) {
                        listenersCopy.add(listener);
                    }
                }
            }

            for (LostNotification listener : listenersCopy) {
                if (log.isDebugEnabled()) {
                    log.debug("invoking lost notification "
                            +" for url: " + url
                            +" for listener: " + listener.getClass().toString());
                }
                listener.lostNotification();
                if (log.isDebugEnabled()) {
                    log.debug("invoked lost notification "
                            +" for url: " + url
                            +" for listener: " + listener.getClass().toString());
                }
            }
        } // Run method
    } // lost thread


    private class MBeanLostThread extends Thread
    {
        private final ObjectName mbeanName;

        public MBeanLostThread(final ObjectName name)
        {
            super("JmxContext MBeanLost thread for " + name + " on (" +url+")");
            mbeanName = name;
        }

        // launches the notification to the listeners.
        public void run()
        {
            // Take the listeners of the removed MBean out of the map under the lock,
            // then notify them without holding it.
            Set<DisconnectNotification> disconnectListCopy;

            synchronized (JmxContext.this) {
                // The entry is removed, so each disconnect listener fires at most once per MBean
                // unregistration.
                Set<DisconnectNotification> list = disconnectionMap.remove(mbeanName);
                if (list == null || list.isEmpty()) {
                    return;
                }
                disconnectListCopy = new HashSet<DisconnectNotification>(list);
            }

            for (DisconnectNotification listener : disconnectListCopy) {
                if (log.isDebugEnabled()) {
                    log.debug("invoking disconnection notification as per MBean ("+mbeanName+") removal "
                            +" for url: " + url
                            +" for listener: " + listener.getClass().getName() + "@" + listener.hashCode());
                }

                listener.disconnectNotification();

                if (log.isDebugEnabled()) {
                    log.debug("invoked disconnection notification as per MBean ("+mbeanName+") removal "
                            +" for url: " + url
                            +" for listener: " + listener.getClass().getName() + "@" + listener.hashCode());
                }
            }
        }
    }



}

package com.briberia.adapter.gsmservice.util;

import com.briberia.icontrol.gsm.common.GSMServer;
import com.briberia.icontrol.tools.MTLookupLocatorExt;
import com.briberia.icontrol.tools.MTNotifyInterfaceExt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceTemplate;

import org.apache.log4j.Logger;

/**
 * Finds the GSM service of one frame (the "local" GSM) through the Jini lookup service on that
 * frame's address, and tells the listeners when it appears, changes or goes away. Discovery starts
 * with the first call unless the system property {@value #INITIALIZE_ON_STARTUP} is "false"; then it
 * starts with {@link #reinitialize()}. While {@value #EXTERNAL_LOCAL_GSM} is "true" the local GSM is
 * the one given to {@link #setLocalGsmServiceItem}, and discovery does not choose it.
 */
public class KxDiscoveryUtil implements MTNotifyInterfaceExt {

	public static final String INITIALIZE_ON_STARTUP = "com.briberia.adapter.gsmservice.KxDiscoveryUtil.initializeOnStartup";

	public static final String EXTERNAL_LOCAL_GSM = "com.briberia.adapter.gsmservice.KxDiscoveryUtil.externalLocalGsm";

	private static final Logger logger = Logger.getLogger(KxDiscoveryUtil.class);

	/**
	 * Set only inside the synchronized getInstance.
	 */
	private static KxDiscoveryUtil instance;

	/**
	 * Copy-on-write, so a listener can add or remove listeners while being notified.
	 */
	private final List<KxDiscoveryUtilListenerInterface> listeners = new CopyOnWriteArrayList<KxDiscoveryUtilListenerInterface>();

	private String hostAddress = MTLookupLocatorExt.getDefaultLookupHost();

	private ServiceItem localGsmServiceItem;

	private MTLookupLocatorExt lookupLocator;

	public static synchronized KxDiscoveryUtil getInstance() {
		if (instance == null) {
			instance = new KxDiscoveryUtil();
			// Any value but "false", unset included, starts discovery at once, while the class
			// lock is held.
			if (!"false".equals(System.getProperty(INITIALIZE_ON_STARTUP))) {
				instance.reinitialize();
			}
		}
		return instance;
	}

	public void addKxDiscoveryUtilListener(KxDiscoveryUtilListenerInterface listener) {
		// The same listener is not added twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeKxDiscoveryUtilListener(KxDiscoveryUtilListenerInterface listener) {
		listeners.remove(listener);
	}

	public String getHostAddress() {
		return hostAddress;
	}

	/** The frame whose GSM is looked for; takes effect with the next {@link #reinitialize()}. */
	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	public ServiceItem getLocalGsmServiceItem() {
		return localGsmServiceItem;
	}

	/**
	 * Sets the local GSM (null for none) and tells the listeners: added when there was none,
	 * removed when it goes to null, changed otherwise.
	 */
	public synchronized void setLocalGsmServiceItem(ServiceItem serviceItem, String kxip) {
		ServiceItem previous = localGsmServiceItem;
		// The field is set before the listeners are told, so they read the new item from
		// getLocalGsmServiceItem. They are called while the instance lock is held.
		localGsmServiceItem = serviceItem;
		for (KxDiscoveryUtilListenerInterface listener : listeners) {
			if (serviceItem == null) {
				if (previous != null) {
					// The removed event carries the ID of the previous item. Going from null to
					// null tells no one.
					listener.localGsmRemoved(previous.serviceID, kxip);
				}
			}
			else if (previous == null) {
				listener.localGsmAdded(serviceItem, kxip);
			}
			else {
				listener.localGsmChanged(serviceItem, kxip);
			}
		}
	}

	/** Stops discovery and starts it again on the host address. A lookup service that can't be reached is only logged. */
	public synchronized void reinitialize() {
		// Stopping first resets the old locator and tells the listeners of the removal before the
		// new lookup starts.
		stop();
		try {
			lookupLocator = new MTLookupLocatorExt(new ServiceTemplate(null, new Class[] { GSMServer.class }, null), this,
					hostAddress);
		}
		catch (Exception e) {
			// After a failure the locator stays null and no GSM is found until the next
			// reinitialize.
			logger.warn("reinitialize - no lookup service on " + hostAddress + ": " + e);
		}
	}

	/** Stops discovery; the local GSM found so far is forgotten. */
	public synchronized void stop() {
		if (lookupLocator != null) {
			lookupLocator.resetLocator();
			lookupLocator = null;
		}
		// This also clears a GSM given with setLocalGsmServiceItem in external mode.
		setLocalGsmServiceItem(null, hostAddress);
	}

	public void serviceAdded(ServiceItem item, String lookupHost) {
		// The first GSM found wins and later ones are ignored until it goes away.
		// Boolean.getBoolean is true only for "true", ignoring case.
		if (localGsmServiceItem == null && !Boolean.getBoolean(EXTERNAL_LOCAL_GSM)) {
			setLocalGsmServiceItem(item, lookupHost);
		}
	}

	public void serviceChanged(ServiceItem item, String lookupHost) {
		// Only changes of the current GSM's service ID are passed on.
		if (localGsmServiceItem != null && localGsmServiceItem.serviceID.equals(item.serviceID)) {
			setLocalGsmServiceItem(item, lookupHost);
		}
	}

	public void serviceRemoved(ServiceID id, String lookupHost) {
		if (localGsmServiceItem != null && localGsmServiceItem.serviceID.equals(id)) {
			setLocalGsmServiceItem(null, lookupHost);
		}
	}
}

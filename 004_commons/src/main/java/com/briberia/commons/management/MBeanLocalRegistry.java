/*
 * Keeps a process-wide table of named objects and, for each name, a list of listeners that are
 * told when an object under that name arrives or leaves. Registering stores the object and starts
 * a new thread that calls localMBeanFound on that name's listeners. Unregistering removes the
 * object and, if one was removed, starts a thread that calls localMBeanLost. A listener added
 * after its object is stored is told at once, on the caller's thread. Each listener list is its
 * own lock, so notification threads and add or remove calls on one name take turns.
 */
package com.briberia.commons.management;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Basically this registry takes care of notifying whoever wants
 * to know about the creation of a MBean.
 */
public class MBeanLocalRegistry {

	private static final Log log = LogFactory.getLog(MBeanLocalRegistry.class);

	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
	 */
	private static final MBeanLocalRegistry instance = new MBeanLocalRegistry();

	private Map<String, Object> mbeanRegistry = new HashMap<String, Object>();
	/**
	 * A list is created on the first addListener for a name and is never removed, even when
	 * emptied, so it outlives register and unregister.
	 */
	private Map<String, List<MBeanRegistryListener>> listeners = new HashMap<String, List<MBeanRegistryListener>>();

	private MBeanLocalRegistry() {}

	public static MBeanLocalRegistry getInstance() {
		return instance;
	}

	public void registerMBean(String name, Object mbean) {

		// Re-registering a name sends lost and then found, each on its own thread, so the order in
		// which they reach listeners is not fixed here.
		if (mbeanRegistry.containsKey(name)) {

			log.warn("Adding the same MBean twice in the registry " + name + " this should never happen!");

			notifyMBeanLost(name);
		}

		mbeanRegistry.put(name, mbean);
		notifyMBeanFound(name, mbean);
	}

	public void unregisterMBean(String name) {

		// remove returns null both for an unknown name and for a name stored with a null value;
		// neither sends a lost event.
		Object obj = mbeanRegistry.remove(name);
		if (obj != null) {
			notifyMBeanLost(name);
		}
	}

	public void addListener(String mbeanName, MBeanRegistryListener listener) {

		List<MBeanRegistryListener> currentListeners = listeners.get(mbeanName);

		if (currentListeners == null) {

			currentListeners = new ArrayList<MBeanRegistryListener>();
			listeners.put(mbeanName, currentListeners);
		}

		// Holding the list lock keeps a notification thread from iterating the list while it
		// changes.
		synchronized (currentListeners) {

			currentListeners.add(listener);

			// A late listener is told about an already stored object while the lock is held.
			Object mbean = mbeanRegistry.get(mbeanName);
			if (mbean != null) {
				listener.localMBeanFound(mbean);
			}
		}
	}

	public void removeListener(String mbeanName, MBeanRegistryListener listener) {

		List<MBeanRegistryListener> currentListeners = listeners.get(mbeanName);
		if (currentListeners == null) {
			return;
		}

		synchronized (currentListeners) {
			currentListeners.remove(listener);
		}
	}

	private void notifyMBeanFound(final String mbeanName, final Object mbean) {

		final List<MBeanRegistryListener> currentListeners = listeners.get(mbeanName);

		if (currentListeners == null) {
			return;
		}

		// A fresh thread per event lets registerMBean return without waiting for listener code; an
		// exception from a listener ends only that thread.
		Thread notifyListenerThread = new Thread() {

			@Override
			public void run() {

				// Construct notifications to all listeners.
				synchronized (currentListeners) {
					for (MBeanRegistryListener listener : currentListeners) {
						listener.localMBeanFound(mbean);
					}
				}
			}
		};

		notifyListenerThread.setName("Notify MBean found [" + mbeanName + "]");

		notifyListenerThread.start();
	}

	private void notifyMBeanLost(final String mbeanName) {

		final List<MBeanRegistryListener> currentListeners = listeners.get(mbeanName);

		if (currentListeners == null) {
			return;
		}

		Thread notifyListenerThread = new Thread() {

			@Override
			public void run() {

				// Construct notifications to all listeners.
				synchronized (currentListeners) {
					for (MBeanRegistryListener listener : currentListeners) {

						// No object is passed, so listeners know what was lost only from the name
						// they subscribed under.
						listener.localMBeanLost();
					}
				}
			}
		};

		notifyListenerThread.setName("Notify MBean lost [" + mbeanName + "]");

		notifyListenerThread.start();
	}

}

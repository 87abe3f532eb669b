/*
 * Extends MBeanConnector for a remote MBean that emits notifications, keeping two listener lists
 * that outlive the MBean coming and going. Notification listeners are attached to the MBean
 * whenever getMBean returns one: at once when added, and again for all stored listeners in
 * notifyMBeanFound. Lost listeners are handed to JmxConnectionManager under the URL string and
 * MBean name while the MBean is found, and taken back on notifyMBeanLost and abort. The local
 * lists are the lasting record; the remote and manager registrations mirror them only while the
 * MBean exists.
 */
package com.briberia.commons.management;

import java.util.ArrayList;
import java.util.List;

import javax.management.ListenerNotFoundException;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationEmitterMBeanConnector<T extends NotificationEmitter> extends
		MBeanConnector<T> {

	private static final Log log = LogFactory.getLog(NotificationEmitterMBeanConnector.class);

	/**
	 * Kept across losses so each listener can be attached again when the MBean is found.
	 */
	private final List<NotificationListener> mbeanListeners = new ArrayList<NotificationListener>();
	/**
	 * Every method that touches this list locks the list itself.
	 */
	private final List<LostNotification> lostNotificationListeners = new ArrayList<LostNotification>();

	public NotificationEmitterMBeanConnector(String jmxServerIP, String jmxServerPort,
			String mbeanName, Class<T> mbeanClass) {
		super(jmxServerIP, jmxServerPort, mbeanName, mbeanClass);
	}

	public NotificationEmitterMBeanConnector(JMXServiceURL jmxURL, String mbeanName,
			Class<T> mbeanClass) {
		super(jmxURL, mbeanName, mbeanClass);
	}

	public void addNotificationListener(NotificationListener notificationListener) {
		// Stored before the null check, so a listener added before the MBean is found is attached
		// later by notifyMBeanFound, with no filter and no handback.
		mbeanListeners.add(notificationListener);

		T mbean = getMBean();
		if (mbean != null) {
			mbean.addNotificationListener(notificationListener, null, null);
		}
	}

	public void removeNotificationListener(NotificationListener notificationListener)
			throws ListenerNotFoundException {
		// Dropped locally first, so even if remote removal throws, the listener is not attached
		// again on the next find.
		mbeanListeners.remove(notificationListener);

		T mbean = getMBean();
		if (mbean != null) {
			mbean.removeNotificationListener(notificationListener);
		}
	}

	public void addLostListener(LostNotification lostNotificationListener) {

		synchronized (lostNotificationListeners) {
			lostNotificationListeners.add(lostNotificationListener);
		}

		// if MBean already found register with connection manager straight away
		//
		T mbean = getMBean();
		if (mbean != null) {

			try {
				// A failure here is only logged; the listener stays in the local list and is
				// registered again on the next find.
				JmxConnectionManager.getInstance().addLostListener(jmxURL.toString(), mbeanName,
						lostNotificationListener);
			} catch (Exception e) {
				log.warn("Could not add Lost Notification Listener", e);
			}
		}
	}

	public void removeLostListener(LostNotification lostNotificationListener) {

		synchronized (lostNotificationListeners) {
			lostNotificationListeners.remove(lostNotificationListener);
		}

		// remove from connection manager if found
		//
		T mbean = getMBean();
		if (mbean != null) {

			try {
				JmxConnectionManager.getInstance().removeLostListener(jmxURL.toString(), mbeanName,
						lostNotificationListener);
			} catch (Exception e) {
				log.warn("Could not remove Lost Notification Listener", e);
			}
		}
	}

	@Override
	protected void notifyMBeanFound(T mbean) {
		// The superclass runs first, then stored listeners are attached; one failing manager call
		// is logged and the loop goes on.
		super.notifyMBeanFound(mbean);

		// These final fields are set at declaration, so they are null only if this runs from the
		// superclass constructor before they are assigned.
		if (mbeanListeners != null) {
			for (NotificationListener notificationListener : mbeanListeners) {
				mbean.addNotificationListener(notificationListener, null, null);
			}
		}

		if (lostNotificationListeners != null) {

			synchronized (lostNotificationListeners) {

				for (LostNotification lostNotificationListener : lostNotificationListeners) {

					try {
						JmxConnectionManager.getInstance().addLostListener(jmxURL.toString(),
								mbeanName, lostNotificationListener);
					} catch (Exception e) {
						log.warn("Could not add Lost Notification Listener", e);
					}
				}
			}
		}
	}

	@Override
	protected void notifyMBeanLost() {
		// Lost listeners are only taken out of the manager, not called here; the local lists are
		// kept so the next find registers them again.
		super.notifyMBeanLost();

		// notify anyone that may be interested in the MBean being lost.
		//
		if (lostNotificationListeners != null) {
			synchronized (lostNotificationListeners) {
				for (LostNotification lostNotificationListener : lostNotificationListeners) {

					try {
						JmxConnectionManager.getInstance().removeLostListener(jmxURL.toString(),
								mbeanName, lostNotificationListener);
					} catch (Exception e) {
						log.warn("Could not remove Lost Notification Listener", e);
					}
				}
			}
		}
	}

	@Override
	public synchronized void abort() {
		super.abort();

		// remove remote listeners of mbean if connection goes away
		//
		T mbean = getMBean();
		if (mbean != null) {
			for (NotificationListener notificationListener : mbeanListeners) {

				try {
					// A ListenerNotFoundException for one listener is ignored so the rest are
					// still removed; the local list itself is left intact.
					mbean.removeNotificationListener(notificationListener);
				} catch (ListenerNotFoundException e) {
					// ignore exception
				}
			}
		}

		// remove Lost notification listener
		//
		if (lostNotificationListeners != null) {

			synchronized (lostNotificationListeners) {

				for (LostNotification lostNotificationListener : lostNotificationListeners) {

					try {
						JmxConnectionManager.getInstance().removeLostListener(jmxURL.toString(),
								mbeanName, lostNotificationListener);
					} catch (Exception e) {
						log.warn("Could not remove Lost Notification Listener", e);
					}
				}
			}
		}
	}
}

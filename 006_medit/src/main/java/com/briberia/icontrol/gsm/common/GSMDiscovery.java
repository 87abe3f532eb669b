package com.briberia.icontrol.gsm.common;

import com.briberia.icontrol.service.ServiceHost;
import com.briberia.icontrol.tools.MTLookupLocatorExt;
import com.briberia.icontrol.tools.MTNotifyInterfaceExt;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import net.jini.core.entry.Entry;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceTemplate;

import org.apache.log4j.Logger;

/**
 * Lists the GSM services registered with the lookup service of this installation (see
 * {@link MTLookupLocatorExt#getDefaultLookupHost()}), one {@link GSMEntry} each. The list changes on
 * the event thread, under the model's lock.
 */
public class GSMDiscovery implements MTNotifyInterfaceExt {

	private static final Logger logger = Logger.getLogger(GSMDiscovery.class);

	private static GSMDiscovery instance;

	private final DefaultListModel listModel = new DefaultListModel();

	/** Discovery starts with the first call. */
	public static synchronized GSMDiscovery getInstance() {
		if (instance == null) {
			instance = new GSMDiscovery();
			try {
				// A failure is only logged; the instance is still returned, and its list stays
				// empty.
				new MTLookupLocatorExt(new ServiceTemplate(null, new Class[] { GSMServer.class }, null), instance, false);
			}
			catch (Exception e) {
				logger.warn("getInstance - GSM discovery not started: " + e);
			}
		}
		return instance;
	}

	public ListModel getListModel() {
		return listModel;
	}

	public void serviceAdded(ServiceItem item, String lookupHost) {
		change(new GSMEntry(item, lookupHost), true);
	}

	public void serviceChanged(ServiceItem item, String lookupHost) {
		// A changed service goes through the same path as a new one, so its entry is replaced
		// where it stands.
		change(new GSMEntry(item, lookupHost), true);
	}

	public void serviceRemoved(ServiceID id, String lookupHost) {
		// Only the ID is known here; that is enough because entries compare by service ID, and the
		// null attributes are skipped by the constructor.
		change(new GSMEntry(new ServiceItem(id, null, null), lookupHost), false);
	}

	/** Adds or replaces the entry (add), or removes the entry of the same service. */
	private void change(final GSMEntry entry, final boolean add) {
		// Runs later on the event thread so the JList sees model events on that thread; the list
		// does not reflect the change when this method returns.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The same lock GSMAggregator takes to read the model from other threads.
				synchronized (listModel) {
					int index = listModel.indexOf(entry);
					if (index >= 0) {
						listModel.remove(index);
					}
					if (add) {
						// A replaced entry keeps its position: with [A, B, C] and B changed, B is
						// removed at 1 and put back at 1. New entries go last.
						listModel.add(index >= 0 ? index : listModel.getSize(), entry);
					}
				}
			}
		});
	}

	/**
	 * A discovered GSM service; entries of the same service ID are equal.
	 */
	public static class GSMEntry {

		public final ServiceItem serviceItem;

		private final String label;

		public GSMEntry(ServiceItem serviceItem, String lookupHost) {
			this.serviceItem = serviceItem;
			String host = lookupHost;
			// A service may register without attributes.
			if (serviceItem.attributeSets != null) {
				for (Entry attribute : serviceItem.attributeSets) {
					// The first ServiceHost with an address wins; without one, the lookup host is
					// shown.
					if (attribute instanceof ServiceHost && ((ServiceHost) attribute).getAddress() != null) {
						host = ((ServiceHost) attribute).getAddress().getHostAddress();
						break;
					}
				}
			}
			this.label = "GSM/" + host;
		}

		public boolean equals(Object obj) {
			return obj instanceof GSMEntry && serviceItem.serviceID.equals(((GSMEntry) obj).serviceItem.serviceID);
		}

		public int hashCode() {
			return serviceItem.serviceID.hashCode();
		}

		public String toString() {
			return label;
		}
	}
}

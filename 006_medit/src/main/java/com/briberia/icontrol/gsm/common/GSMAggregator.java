package com.briberia.icontrol.gsm.common;

import com.briberia.adapter.gsmservice.util.KxDiscoveryUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ListModel;

import net.jini.core.lookup.ServiceItem;

/**
 * One GSM made of all those found: each alarm goes to the first server that has a provider for
 * it (or to the first server if none claims it). When the system property
 * {@value #EXTERNAL_DISCOVERY} is "true", the servers are found by someone else, here the local
 * GSM of {@link KxDiscoveryUtil}; otherwise they are those {@link GSMDiscovery} lists.
 */
public class GSMAggregator implements GSMServer {

	public static final String EXTERNAL_DISCOVERY = "com.briberia.icontrol.gsm.common.GSMAggregator.externalDiscovery";

	private static GSMAggregator instance;

	/**
	 * Created on first call; the lock keeps concurrent first callers on one instance.
	 */
	public static synchronized GSMAggregator getInstance() {
		if (instance == null) {
			instance = new GSMAggregator();
		}
		return instance;
	}

	/**
	 * Rebuilt on every call, so each lookup sees the servers known right now, in list order, and
	 * that order decides which server wins.
	 */
	protected List<GSMServer> getServers() {
		List<GSMServer> servers = new ArrayList<GSMServer>();
		// Boolean.getBoolean is true only when the property equals "true", ignoring case; unset
		// means the discovery list is used.
		if (Boolean.getBoolean(EXTERNAL_DISCOVERY)) {
			ServiceItem local = KxDiscoveryUtil.getInstance().getLocalGsmServiceItem();
			if (local != null) {
				servers.add((GSMServer) local.service);
			}
		}
		else {
			ListModel model = GSMDiscovery.getInstance().getListModel();
			// GSMDiscovery changes the model under the same lock, so the size and the elements
			// stay consistent during this loop.
			synchronized (model) {
				for (int i = 0; i < model.getSize(); i++) {
					servers.add((GSMServer) ((GSMDiscovery.GSMEntry) model.getElementAt(i)).serviceItem.service);
				}
			}
		}
		return servers;
	}

	protected GSMServer getServer(AlarmDescriptor alarm) throws RemoteException {
		List<GSMServer> servers = getServers();
		if (servers.isEmpty()) {
			throw new RemoteException("No GSM server available for " + alarm.getURI());
		}
		for (GSMServer server : servers) {
			// Each alarm costs one remote call per server until one claims it.
			if (server.getAlarmProviderPlugin(alarm) != null) {
				return server;
			}
		}
		// No server claims the alarm, so it goes to the first one.
		return servers.get(0);
	}

	public SubscriptionResult activateAlarms(AlarmConsumer consumer, AlarmDescriptor[] alarms, Schedule schedule)
			throws RemoteException {
		Alarm[] current = new Alarm[alarms.length];
		for (int i = 0; i < alarms.length; i++) {
			// Each alarm goes to its own server, one at a time; an exception stops the loop and
			// leaves the alarms before it subscribed.
			current[i] = getServer(alarms[i]).activateAlarms(consumer, new AlarmDescriptor[] { alarms[i] }, schedule).currentStatus[0];
		}
		return new SubscriptionResult(current);
	}

	public void deactivateAlarms(AlarmConsumer consumer, AlarmDescriptor[] alarms) throws RemoteException {
		for (AlarmDescriptor alarm : alarms) {
			// The server is looked up again here, so it is the one that claims the alarm now, not
			// necessarily the one chosen at activation.
			getServer(alarm).deactivateAlarms(consumer, new AlarmDescriptor[] { alarm });
		}
	}

	public Object getAlarmProviderPlugin(AlarmDescriptor alarm) throws RemoteException {
		for (GSMServer server : getServers()) {
			Object plugin = server.getAlarmProviderPlugin(alarm);
			if (plugin != null) {
				return plugin;
			}
		}
		return null;
	}

	/** Asks each server in turn; the first answer other than null wins. */
	public Object getPluginConfiguration(String pluginName, Object request) throws RemoteException {
		for (GSMServer server : getServers()) {
			Object result = server.getPluginConfiguration(pluginName, request);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/** The alarms of all servers, each once. */
	public AlarmDescriptor[] getAlarmDescriptors() throws RemoteException {
		// The set keeps first-seen order and drops equal descriptors, so an alarm several servers
		// list keeps the first server's descriptor.
		Set<AlarmDescriptor> all = new LinkedHashSet<AlarmDescriptor>();
		for (GSMServer server : getServers()) {
			all.addAll(Arrays.asList(server.getAlarmDescriptors()));
		}
		return all.toArray(new AlarmDescriptor[all.size()]);
	}
}

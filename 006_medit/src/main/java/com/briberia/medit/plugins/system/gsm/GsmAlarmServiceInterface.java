/*
 * Connects the alarm service interface to the GSM server found through discovery, but only
 * single-alarm activation and deactivation reach the server; every other method only logs a
 * warning, and the query methods return null. The adapter is a singleton. Each caller's consumer
 * is wrapped in ExtendedAlarmConsumer, which passes dispatched alarms on and may repaint the
 * focused graph. A map from wrapper to the list of URI strings records what the server accepted,
 * so a repeated activation is skipped and a deactivation reaches the server only for a recorded
 * URI. Wrappers compare by their wrapped consumer, so the fresh wrapper built on each call still
 * finds the earlier map entry.
 */
package com.briberia.medit.plugins.system.gsm;

import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.adapter.gsmservice.util.KxDiscoveryUtil;
import com.briberia.adapters.generic.AlarmFactory;
import com.briberia.adapters.gsm.client.AlarmServiceInterface;
import com.briberia.adapters.gsm.client.ServiceException;
import com.briberia.icontrol.gsm.client.LatchListener;
import com.briberia.icontrol.gsm.common.Alarm;
import com.briberia.icontrol.gsm.common.AlarmConsumer;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.GSMServer;
import com.briberia.icontrol.gsm.common.Schedule;
import com.briberia.medit.ContextManager;
import com.briberia.medit.plugins.layout.LayoutTaskPanel;

import java.net.URISyntaxException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.jini.core.lookup.ServiceItem;

import org.apache.log4j.Logger;
import org.jgraph.JGraph;

public class GsmAlarmServiceInterface implements AlarmServiceInterface {

	private static Logger logger = Logger.getLogger(GsmAlarmServiceInterface.class);
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static GsmAlarmServiceInterface instance;

	/**
	 * Keys compare by the wrapped consumer; each list holds the URI strings the server has
	 * accepted for that consumer.
	 */
	private Map<ExtendedAlarmConsumer, List> alarmConsumersMap = new Hashtable<ExtendedAlarmConsumer, List>();
	
	private GsmAlarmServiceInterface() {
		;
	}

	public static GsmAlarmServiceInterface getInstance() {
		if (instance == null) {
			instance = new GsmAlarmServiceInterface();
		}

		return instance;
	}

	public void activateAlarm(AlarmConsumer consumer, String arg1) throws ServiceException, URISyntaxException {

		// Without a local GSM service item, the call returns quietly: nothing is sent, recorded or
		// thrown.
		ServiceItem serviceItem = KxDiscoveryUtil.getInstance().getLocalGsmServiceItem();

		if (serviceItem != null) {
			GSMServer gsmServer = (GSMServer) serviceItem.service;
			AlarmDescriptor alarmDescriptor = new AlarmFactory().newAlarmDescriptor(arg1);

			try {
				// A new wrapper is built on every call; the map lookup still works through the
				// delegating equals and hashCode, and the server receives this newest wrapper.
				ExtendedAlarmConsumer extendedConsumer = new ExtendedAlarmConsumer(consumer); 
				List list = this.alarmConsumersMap.get(extendedConsumer);
				if (list == null) {
					// A new list goes into the map only after the server call succeeds.
					list = new Vector();
				}
				
				// A URI already active for this consumer is skipped, so the server is not called
				// twice for it; a URI is recorded only once the server has taken it.
				if (!list.contains(arg1)) {
					gsmServer.activateAlarms(extendedConsumer, new AlarmDescriptor[] {alarmDescriptor}, null);
					
					list.add(arg1);
					this.alarmConsumersMap.put(extendedConsumer, list);
				}
			}
			catch (RemoteException ex) {
				// The URI is not recorded, so a later call tries the server again.
				logger.error("Could not activateAlarm : " + arg1 + " for consumer : " + consumer);
				throw new ServiceException("Could not activateAlarm : " + arg1, ex);
			}
		}
	}
	
	
	public void activateAlarm(AlarmConsumer consumer, String arg1, Schedule arg2) throws ServiceException,
			URISyntaxException {
		logger.warn("activateAlarm(AlarmConsumer arg0, String arg1, Schedule arg2) not implemented!");
	}

	public void activateAlarms(AlarmConsumer arg0, String[] arg1) throws ServiceException, URISyntaxException {
		logger.warn("activateAlarms(AlarmConsumer arg0, String[] arg1) not implemented!");
	}

	public void activateAlarms(AlarmConsumer arg0, String[] arg1, Schedule arg2) throws ServiceException,
			URISyntaxException {
		logger.warn("activateAlarms(AlarmConsumer arg0, String[] arg1, Schedule arg2) not implemented!");
	}

	public void activateLatch(LatchListener arg0, String arg1) throws ServiceException, URISyntaxException {
		logger.warn("activateLatch(LatchListener arg0, String arg1) not implemented!");
	}

	public void activateLatch(LatchListener arg0, String arg1, Schedule arg2) throws ServiceException,
			URISyntaxException {
		logger.warn("activateLatch(LatchListener arg0, String arg1, Schedule arg2) not implemented!");
	}

	public void activateLatches(LatchListener arg0, String[] arg1) throws ServiceException, URISyntaxException {
		logger.warn("activateLatches(LatchListener arg0, String[] arg1) not implemented!");
	}

	public void activateLatches(LatchListener arg0, String[] arg1, Schedule arg2) throws ServiceException,
			URISyntaxException {
		logger.warn("activateLatches(LatchListener arg0, String[] arg1, Schedule arg2) not implemented!");
	}

	public void activateSystemAlarms(AlarmConsumer arg0) throws ServiceException {
		logger.warn("activateSystemAlarms(AlarmConsumer arg0) not implemented!");
	}

	public void deactivateAlarm(AlarmConsumer consumer, String arg1) throws ServiceException, URISyntaxException {
		// Does nothing without a service item, or when the URI was never recorded for this
		// consumer.
		ServiceItem serviceItem = KxDiscoveryUtil.getInstance().getLocalGsmServiceItem();

		if (serviceItem != null) {
			GSMServer gsmServer = (GSMServer) serviceItem.service;
			AlarmDescriptor alarmDescriptor = new AlarmFactory().newAlarmDescriptor(arg1);

			try {
				ExtendedAlarmConsumer extendedConsumer = new ExtendedAlarmConsumer(consumer); 
				List list = this.alarmConsumersMap.get(extendedConsumer);
				if (list != null && list.contains(arg1)) {
					gsmServer.deactivateAlarms(extendedConsumer, new AlarmDescriptor[] {alarmDescriptor});
					list.remove(arg1);
					
					// The consumer's entry goes with its last URI.
					if (list.size() == 0) {
						this.alarmConsumersMap.remove(extendedConsumer);
					}
				}
			}
			catch (RemoteException ex) {
				// The URI stays recorded, so a later call tries the server again.
				logger.error("Could not deactivateAlarm : " + arg1 + " for consumer : " + consumer);
				throw new ServiceException("Could not deactivateAlarm : " + arg1, ex);
			}
		}
	}

	public void deactivateAlarms(AlarmConsumer arg0, String[] arg1) throws ServiceException, URISyntaxException {
		logger.warn("deactivateAlarms(AlarmConsumer arg0, String[] arg1) not implemented!");
	}

	public void deactivateLatch(LatchListener arg0, String arg1) throws ServiceException, URISyntaxException {
		logger.warn("deactivateLatch(LatchListener arg0, String arg1) not implemented!");
	}

	public void deactivateLatches(LatchListener arg0, String[] arg1) throws ServiceException, URISyntaxException {
		logger.warn("deactivateLatches(LatchListener arg0, String[] arg1) not implemented!");
	}

	public void deactivateSystemAlarms(AlarmConsumer arg0) throws ServiceException {
		logger.warn("deactivateSystemAlarms(AlarmConsumer arg0) not implemented!");
	}

	/**
	 * Returns null, not an empty array, as do the other two query methods below.
	 */
	public Alarm[] getCurrentState(String arg0) {
		logger.warn("getCurrentState(String arg0) not implemented!");
		return null;
	}

	public Alarm[] getCurrentState(String[] arg0) {
		logger.warn("getCurrentState(String[] arg0) not implemented!");
		return null;
	}

	public String getStatus(String arg0) {
		logger.warn("getStatus(String arg0) not implemented!");
		return null;
	}
	
	/**
	 * Wraps a caller's consumer so that dispatched alarms can also trigger a repaint, and so that
	 * map keys compare by that consumer.
	 */
	private class ExtendedAlarmConsumer implements AlarmConsumer {

		private final AlarmConsumer realConsumer;

		public ExtendedAlarmConsumer(AlarmConsumer realConsumer) {
			this.realConsumer = realConsumer;
		}

		public void dispatchAlarms(Alarm[] arg0) throws RemoteException {
			// The real consumer runs first; if it throws RemoteException, the repaint is skipped.
			this.realConsumer.dispatchAlarms(arg0);

			JGraph focusedGraph = JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph();
			// The repaint happens only when the current context is a LayoutTaskPanel and a graph
			// has focus.
			if (ContextManager.getInstance().getCurrentContext() instanceof LayoutTaskPanel &&
					focusedGraph != null) {
				focusedGraph.repaint();
			}
		}

		/**
		 * Delegating both hashCode and equals makes two wrappers of the same consumer equal, which
		 * keeps alarmConsumersMap keyed by the real consumer.
		 */
		public int hashCode() {
			return this.realConsumer.hashCode();
		}

		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}

			if (!(obj instanceof ExtendedAlarmConsumer)) {
				return false;
			}

			AlarmConsumer eObj = ((ExtendedAlarmConsumer) obj).realConsumer;

			return eObj.equals(this.realConsumer);
		}
	}
	

}

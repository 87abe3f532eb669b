/*
 * Bridges SNMP polling to the alarm-consumer interface, with one shared instance. activateAlarm
 * wraps a consumer and URI in an AlarmHandlerWrapper, stores it under that consumer and registers
 * it with the SNMP client for the URI. Each SNMP response reaches handle, which turns one or two
 * values into a status. When the raw value differs from the last one seen, it dispatches an alarm
 * to the consumer and raises the shared mustRepaint flag. A timer started with the instance polls
 * that flag and repaints the focused graph.
 */
package com.briberia.medit.util.snmp;

import com.adventnet.snmp.snmp2.SnmpVar;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.adapters.gsm.client.AlarmServiceInterface;
import com.briberia.adapters.gsm.client.ServiceException;
import com.briberia.icontrol.gsm.client.LatchListener;
import com.briberia.icontrol.gsm.common.Alarm;
import com.briberia.icontrol.gsm.common.AlarmConsumer;
import com.briberia.icontrol.gsm.common.AlarmDescriptorImpl;
import com.briberia.icontrol.gsm.common.AlarmImpl;
import com.briberia.icontrol.gsm.common.Schedule;
import com.briberia.medit.ContextManager;
import com.briberia.medit.plugins.layout.LayoutTaskPanel;

import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jgraph.JGraph;

public class SnmpAlarmServiceInterface implements AlarmServiceInterface {

	private static Logger logger = Logger.getLogger(SnmpAlarmServiceInterface.class);
	
	/**
	 * Keyed by consumer, so a consumer has at most one tracked wrapper at a time, and a later
	 * activateAlarm for the same consumer replaces the map entry.
	 */
	private Map<AlarmConsumer, AlarmHandlerWrapper> handlers = new Hashtable<AlarmConsumer, AlarmHandlerWrapper>();
	
	private static SnmpAlarmServiceInterface instance;

	/**
	 * Written from handle and read and cleared by the timer thread; volatile makes each thread see
	 * the other's writes.
	 */
	private volatile boolean mustRepaint = false;
	
	private Timer resfreshTimer = null;
	
	private SnmpAlarmServiceInterface() {
		resfreshTimer = new Timer("RefreshSnmpTimer");
		TimerTask tt = new TimerTask() 
		{
			public void run() {
				if (mustRepaint)
				{
					JGraph focusedGraph = null;
					focusedGraph = JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph();
					if ((ContextManager.getInstance().getCurrentContext() instanceof LayoutTaskPanel) && (focusedGraph != null))
					{
						focusedGraph .repaint();
						// Cleared only after a repaint. A change that arrives while another panel
						// is current stays pending until the layout panel is current and a graph
						// has focus.
						mustRepaint = false;
					}
				}
			}
		};
		// First check after 2000 ms and then every 2000 ms, so any number of status changes within
		// one period produce a single repaint.
		resfreshTimer.schedule(tt, 2000, 2000);		
	}
	
	/**
	 * Created on first call, which also starts the refresh timer thread.
	 */
	public static AlarmServiceInterface getInstance() {
		if (instance == null) {
			instance = new SnmpAlarmServiceInterface();
		}
		
		return instance;
	}

	@Override
	public void activateAlarm(AlarmConsumer alarmConsumer, String uri)
			throws ServiceException, URISyntaxException {
		AlarmHandlerWrapper ahw = new AlarmHandlerWrapper(alarmConsumer, uri);
		// The wrapper is stored before registration so deactivateAlarm can find the same object to
		// unregister.
		handlers.put(alarmConsumer, ahw);
		KxSnmpClientImpl.getInstance().registerGetFromUri(uri, ahw);
	}

	@Override
	public void activateAlarm(AlarmConsumer arg0, String arg1, Schedule arg2)
			throws ServiceException, URISyntaxException {
		logger.warn("activateAlarm(AlarmConsumer arg0, String arg1, Schedule arg2) not implemented!");
	}

	@Override
	public void activateAlarms(AlarmConsumer arg0, String[] arg1)
			throws ServiceException, URISyntaxException {
		logger.warn("activateAlarms(AlarmConsumer arg0, String[] arg1) not implemented!");
	}

	@Override
	public void activateAlarms(AlarmConsumer arg0, String[] arg1, Schedule arg2)
			throws ServiceException, URISyntaxException {
		logger.warn("activateAlarms(AlarmConsumer arg0, String[] arg1, Schedule arg2) not implemented!");
	}

	@Override
	public void activateLatch(LatchListener arg0, String arg1)
			throws ServiceException, URISyntaxException {
		logger.warn("activateLatch(LatchListener arg0, String arg1) not implemented!");
	}

	@Override
	public void activateLatch(LatchListener arg0, String arg1, Schedule arg2)
			throws ServiceException, URISyntaxException {
		logger.warn("activateLatch(LatchListener arg0, String arg1, Schedule arg2) not implemented!");
	}

	@Override
	public void activateLatches(LatchListener arg0, String[] arg1)
			throws ServiceException, URISyntaxException {
		logger.warn("activateLatches(LatchListener arg0, String[] arg1) not implemented!");
	}

	@Override
	public void activateLatches(LatchListener arg0, String[] arg1, Schedule arg2)
			throws ServiceException, URISyntaxException {
		logger.warn("activateLatches(LatchListener arg0, String[] arg1, Schedule arg2) not implemented!");
	}

	@Override
	public void activateSystemAlarms(AlarmConsumer arg0) throws ServiceException {
		logger.warn("activateSystemAlarms(AlarmConsumer arg0) not implemented!");
	}

	@Override
	public void deactivateAlarm(AlarmConsumer alarmConsumer, String uri)
			throws ServiceException, URISyntaxException {
		// Lookup is by consumer only; the uri argument is passed straight to the client, so it
		// must be the uri the wrapper was registered with.
		AlarmHandlerWrapper ahw = handlers.get(alarmConsumer);
		if (ahw != null) {
			KxSnmpClientImpl.getInstance().unregisterGetFromUri(uri, ahw);
			handlers.remove(alarmConsumer);
		}
	}

	@Override
	public void deactivateAlarms(AlarmConsumer arg0, String[] arg1)
			throws ServiceException, URISyntaxException {
		logger.warn("deactivateAlarms(AlarmConsumer arg0, String[] arg1) not implemented!");
	}

	@Override
	public void deactivateLatch(LatchListener arg0, String arg1)
			throws ServiceException, URISyntaxException {
		logger.warn("deactivateLatch(LatchListener arg0, String arg1) not implemented!");
	}

	@Override
	public void deactivateLatches(LatchListener arg0, String[] arg1)
			throws ServiceException, URISyntaxException {
		logger.warn("deactivateLatches(LatchListener arg0, String[] arg1) not implemented!");
	}

	@Override
	public void deactivateSystemAlarms(AlarmConsumer arg0)
			throws ServiceException {
		logger.warn("deactivateSystemAlarms(AlarmConsumer arg0) not implemented!");
	}

	@Override
	public Alarm[] getCurrentState(String arg0) {
		logger.warn("getCurrentState(String arg0) not implemented!");
		return null;
	}

	@Override
	public Alarm[] getCurrentState(String[] arg0) {
		logger.warn("getCurrentState(String[] arg0) not implemented!");
		return null;
	}

	@Override
	public String getStatus(String arg0) {
		logger.warn("getStatus(String arg0) not implemented!");
		return null;
	}


	public class AlarmHandlerWrapper implements SnmpResponseHandlerInterface {
		
		private AlarmConsumer alarmConsumer = null;
		private String theUri = null;
		/**
		 * Starts as "-1" so the first real response, e.g. "0", differs and is dispatched.
		 */
		private String snmpLastResponse = String.valueOf(-1);
		
		public AlarmHandlerWrapper(AlarmConsumer alarmConsumer, String uri) {
			this.alarmConsumer = alarmConsumer;
			this.theUri = uri;
		}

		@Override
		public void handle(SnmpVar[] snmpValues) {
			if (snmpValues == null) 
				return;
			
			KxSnmpClientInterface.SnmpStatus status = null;
			String newStatus = null;
			
			// A single value is the status text itself. With two values, the first is the state
			// and the second acts as a gate: "0" for an inState URI, "1" for an outState URI. Any
			// other shape leaves newStatus null.
			if (snmpValues.length == 1)
			{
				newStatus = snmpValues[0].toString();
				status = KxSnmpClientInterface.SnmpStatus.get(newStatus);
			} else if (
					(snmpValues.length == 2) &&
					(
							((theUri.indexOf("inState")!=-1) && (snmpValues[1].toString().equals("0"))) ||
							((theUri.indexOf("outState")!=-1) && (snmpValues[1].toString().equals("1")))
					)
				)
			{
				// In the two-value case newStatus is the raw state value, so the comparison below
				// sees every change between states.
				newStatus = snmpValues[0].toString();
				// "0" maps to NORMAL and "1" to ERROR; any other state leaves status null, which
				// is sent as code -1.
				if (snmpValues[0].toString().equals("0"))
					status = KxSnmpClientInterface.SnmpStatus.NORMAL;
				else if (snmpValues[0].toString().equals("1"))
					status = KxSnmpClientInterface.SnmpStatus.ERROR;
			}
			
			// StringUtils.equals treats null safely. A null newStatus after a non-null last value
			// still counts as a change and is dispatched with code -1.
			if (!StringUtils.equals(newStatus, snmpLastResponse)) {
				try {
					logger.info("Status changed for : " + theUri + " updating graph.");
					// Previous code is -1 when there was no last response or the lookup gives
					// null.
					KxSnmpClientInterface.SnmpStatus lastStatus = snmpLastResponse != null ? KxSnmpClientInterface.SnmpStatus.get(snmpLastResponse) : null;
					Alarm alarm = new AlarmImpl(
							new AlarmDescriptorImpl(theUri),
							lastStatus != null ? lastStatus.getAlarmCode() : -1,
							status != null ? status.getAlarmCode() : -1,
							newStatus, 
							System.currentTimeMillis());
					alarm.setGSMTimestamp(alarm.getTimestamp());
					
					// Recorded before dispatch, so if dispatchAlarms throws, the same value
					// arriving again is not dispatched a second time.
					snmpLastResponse = newStatus;
					
					alarmConsumer.dispatchAlarms(new Alarm[] { alarm });
					// Set only after a successful dispatch; the timer picks it up within one
					// period.
					mustRepaint = true;

				} catch (Exception ex) {
					logger.error("Error handling snmp response for : " + theUri, ex);
				}
			}
		}
		
		/**
		 * Same condition the timer uses before repainting: the layout panel is the current context
		 * and some graph has focus.
		 */
		public boolean shouldUpdateValue()
		{
			JGraph focusedGraph = null;
			focusedGraph = JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph();
			if ((ContextManager.getInstance().getCurrentContext() instanceof LayoutTaskPanel) && (focusedGraph != null))
				return true;
			else
				return false;
		}
	}
}

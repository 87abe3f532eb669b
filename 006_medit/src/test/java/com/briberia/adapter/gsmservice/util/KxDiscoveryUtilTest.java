package com.briberia.adapter.gsmservice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.briberia.adapters.gsm.client.ServiceException;
import com.briberia.icontrol.gsm.common.Alarm;
import com.briberia.icontrol.gsm.common.AlarmConsumer;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.AlarmDescriptorImpl;
import com.briberia.icontrol.gsm.common.GSMAggregator;
import com.briberia.icontrol.gsm.common.GSMServer;
import com.briberia.icontrol.gsm.client.AlarmRendererTest;
import com.briberia.medit.plugins.system.gsm.GsmAlarmServiceInterface;

import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The GSM of the frame in use, as MEdit finds it (no discovery at start, the aggregator fed by
 * it): listeners hear it come, change and go, and alarms go to it while it is there.
 */
public class KxDiscoveryUtilTest {

	private final List<String> heard = new ArrayList<String>();

	private final KxDiscoveryUtilListenerInterface listener = new KxDiscoveryUtilListenerInterface() {
		public void localGsmAdded(ServiceItem serviceItem, String kxip) {
			heard.add("added " + kxip);
		}

		public void localGsmChanged(ServiceItem serviceItem, String kxip) {
			heard.add("changed " + kxip);
		}

		public void localGsmRemoved(ServiceID serviceID, String kxip) {
			heard.add("removed " + serviceID.getLeastSignificantBits());
		}
	};

	@BeforeClass
	public static void asMEditSetsIt() {
		System.setProperty(KxDiscoveryUtil.INITIALIZE_ON_STARTUP, "false");
		System.setProperty(GSMAggregator.EXTERNAL_DISCOVERY, "true");
	}

	@After
	public void forget() {
		KxDiscoveryUtil.getInstance().removeKxDiscoveryUtilListener(listener);
		KxDiscoveryUtil.getInstance().setLocalGsmServiceItem(null, null);
	}

	@Test
	public void theLocalGsmComesChangesAndGoes() {
		KxDiscoveryUtil discovery = KxDiscoveryUtil.getInstance();
		discovery.addKxDiscoveryUtilListener(listener);
		ServiceItem gsm = new ServiceItem(new ServiceID(1, 7), new AlarmRendererTest.RecordingGsm(), null);

		discovery.serviceAdded(gsm, "127.0.0.1");
		discovery.serviceAdded(new ServiceItem(new ServiceID(1, 8), new AlarmRendererTest.RecordingGsm(), null), "127.0.0.1");
		discovery.serviceChanged(gsm, "127.0.0.1");
		discovery.serviceRemoved(new ServiceID(1, 8), "127.0.0.1");
		discovery.serviceRemoved(gsm.serviceID, "127.0.0.1");

		assertEquals("[added 127.0.0.1, changed 127.0.0.1, removed 7]", heard.toString());
	}

	@Test
	public void alarmsGoToTheLocalGsmWhileThereIsOne() throws Exception {
		AlarmDescriptor tally = new AlarmDescriptorImpl("agent.gateway://local/tally1#state");
		try {
			GSMAggregator.getInstance().activateAlarms(null, new AlarmDescriptor[] { tally }, null);
			fail("no GSM, yet an answer");
		}
		catch (RemoteException expected) {
		}
		AlarmRendererTest.RecordingGsm gsm = new AlarmRendererTest.RecordingGsm();
		KxDiscoveryUtil.getInstance().setLocalGsmServiceItem(new ServiceItem(new ServiceID(2, 2), gsm, null), "127.0.0.1");
		assertEquals(20, GSMAggregator.getInstance().activateAlarms(null, new AlarmDescriptor[] { tally }, null).currentStatus[0]
				.getState());
		assertEquals(1, gsm.calls.size());
	}

	@Test
	public void eachAlarmAConsumerLetsGoIsDeactivatedOnTheGsm() throws Exception {
		AlarmRendererTest.RecordingGsm gsm = new AlarmRendererTest.RecordingGsm();
		KxDiscoveryUtil.getInstance().setLocalGsmServiceItem(new ServiceItem(new ServiceID(3, 3), gsm, null), "127.0.0.1");
		AlarmConsumer consumer = new AlarmConsumer() {
			public void dispatchAlarms(Alarm[] alarms) {
			}
		};
		GsmAlarmServiceInterface service = GsmAlarmServiceInterface.getInstance();
		service.activateAlarm(consumer, "agent.gateway://local/tally1#state");
		service.activateAlarm(consumer, "agent.gateway://local/tally2#state");
		service.deactivateAlarm(consumer, "agent.gateway://local/tally1#state");
		assertEquals("[activate agent.gateway://local/tally1#state, activate agent.gateway://local/tally2#state, deactivate 1]",
				gsm.calls.toString());
		service.deactivateAlarm(consumer, "agent.gateway://local/tally2#state");
		assertEquals(4, gsm.calls.size());
	}

	@Test
	public void anAlarmTheGsmFailedToTakeOrDropIsReportedAndAskedAgain() throws Exception {
		final AlarmRendererTest.RecordingGsm recording = new AlarmRendererTest.RecordingGsm();
		final boolean[] down = { true };
		GSMServer gsm = (GSMServer) Proxy.newProxyInstance(GSMServer.class.getClassLoader(), new Class<?>[] { GSMServer.class },
				(proxy, method, args) -> {
					if (down[0]) {
						throw new RemoteException("GSM unreachable");
					}
					return method.invoke(recording, args);
				});
		KxDiscoveryUtil.getInstance().setLocalGsmServiceItem(new ServiceItem(new ServiceID(4, 4), gsm, null), "127.0.0.1");
		AlarmConsumer consumer = new AlarmConsumer() {
			public void dispatchAlarms(Alarm[] alarms) {
			}
		};
		GsmAlarmServiceInterface service = GsmAlarmServiceInterface.getInstance();
		String tally = "agent.gateway://local/tally1#state";
		try {
			service.activateAlarm(consumer, tally);
			fail("activated although the GSM failed");
		}
		catch (ServiceException expected) {
		}
		down[0] = false;
		service.activateAlarm(consumer, tally);
		down[0] = true;
		try {
			service.deactivateAlarm(consumer, tally);
			fail("deactivated although the GSM failed");
		}
		catch (ServiceException expected) {
		}
		down[0] = false;
		service.deactivateAlarm(consumer, tally);
		assertEquals("[activate " + tally + ", deactivate 1]", recording.calls.toString());
	}
}

package com.briberia.icontrol.gsm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briberia.icontrol.gsm.common.Alarm;
import com.briberia.icontrol.gsm.common.AlarmConsumer;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.AlarmDescriptorImpl;
import com.briberia.icontrol.gsm.common.AlarmImpl;
import com.briberia.icontrol.gsm.common.GSMServer;
import com.briberia.icontrol.gsm.common.Schedule;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;

import org.junit.Test;

/**
 * Live alarm states in the system tree: the GSM is subscribed to an alarm the first time
 * a registered tree draws it, reports changes to the renderer, and is unsubscribed when the tree
 * folds the alarm away or leaves.
 */
public class AlarmRendererTest {

	/** A GSM that knows one alarm, in state minor, and records the calls. */
	public static class RecordingGsm implements GSMServer {
		/**
		 * Public so other tests can check what reached the GSM.
		 */
		public final List<String> calls = new ArrayList<String>();
		AlarmConsumer consumer;

		public SubscriptionResult activateAlarms(AlarmConsumer consumer, AlarmDescriptor[] alarms, Schedule schedule) {
			// Kept so the test can push state changes to the renderer.
			this.consumer = consumer;
			calls.add("activate " + alarms[0].getURI());
			// Answers for the first alarm only, always with state 20.
			return new SubscriptionResult(new Alarm[] { new AlarmImpl(alarms[0], Alarm.NO_STATE, (byte) 20, "", 0) });
		}

		public void deactivateAlarms(AlarmConsumer consumer, AlarmDescriptor[] alarms) {
			// Records only how many alarms were dropped.
			calls.add("deactivate " + alarms.length);
		}

		public Object getAlarmProviderPlugin(AlarmDescriptor alarm) {
			return null;
		}

		public Object getPluginConfiguration(String pluginName, Object request) {
			return null;
		}

		public AlarmDescriptor[] getAlarmDescriptors() {
			return new AlarmDescriptor[0];
		}
	}

	@Test
	public void statesFollowTheGsmWhileTheTreeShowsThem() throws Exception {
		RecordingGsm gsm = new RecordingGsm();
		AlarmRenderer renderer = new AlarmRenderer();
		JTree tree = new JTree();
		AlarmDescriptor tally = new AlarmDescriptorImpl(URI.create("agent.gateway://local/tally1#state"), "Tally 1",
				null, null, null, 1);
		renderer.activateStatusUpdates(tree, gsm);

		renderer.getTreeCellRendererComponent(tree, tally, false, false, true, 0, false);
		// Drawing the same alarm again does not subscribe again.
		renderer.getTreeCellRendererComponent(tree, tally, false, false, true, 0, false);
		assertEquals("[activate " + tally.getURI() + "]", gsm.calls.toString());

		AlarmImpl acked = new AlarmImpl(tally, (byte) 20, (byte) 30, "", 1);
		acked.setAcknowledgementState(Alarm.ACKNOWLEDGED);
		// The change reaches the renderer through the consumer given on activation.
		gsm.consumer.dispatchAlarms(new Alarm[] { acked });
		renderer.showAcksAndLatches(true);
		JLabel label = (JLabel) renderer.getTreeCellRendererComponent(tree, tally, false, false, true, 0, false);
		// With acks shown, an acknowledged alarm gets " A" after its name.
		assertEquals("Tally 1 A", label.getText());

		renderer.deactivateAlarms(tree, new AlarmDescriptor[] { tally });
		// Redrawing after deactivation subscribes again: the third call.
		renderer.getTreeCellRendererComponent(tree, tally, false, false, true, 0, false);
		// Leaving the tree unsubscribes what it still shows: the fourth call.
		renderer.disableStatusUpdates(tree);
		assertEquals(4, gsm.calls.size());
		assertEquals("deactivate 1", gsm.calls.get(1));
		assertTrue(gsm.calls.get(3).startsWith("deactivate"));
	}

	@Test
	public void aTreeNotRegisteredAsksNothing() {
		RecordingGsm gsm = new RecordingGsm();
		AlarmRenderer renderer = new AlarmRenderer();
		// Only this tree is registered; the one drawn below is another.
		renderer.activateStatusUpdates(new JTree(), gsm);
		JLabel label = (JLabel) renderer.getTreeCellRendererComponent(new JTree(),
				new AlarmDescriptorImpl("agent.gateway://local/tally2#state"), false, false, true, 0, false);
		// Without a name the label shows the URI.
		assertEquals("agent.gateway://local/tally2#state", label.getText());
		assertTrue(gsm.calls.isEmpty());
	}
}

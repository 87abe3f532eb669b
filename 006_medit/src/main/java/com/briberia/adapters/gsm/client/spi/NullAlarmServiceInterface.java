package com.briberia.adapters.gsm.client.spi;

import com.briberia.adapters.gsm.client.AlarmServiceInterface;
import com.briberia.icontrol.gsm.client.LatchListener;
import com.briberia.icontrol.gsm.common.Alarm;
import com.briberia.icontrol.gsm.common.AlarmConsumer;
import com.briberia.icontrol.gsm.common.Schedule;

/**
 * The alarm service of a client that has none (offline): subscriptions are accepted and nothing
 * is ever reported; no alarm has a current state or status.
 */
public class NullAlarmServiceInterface implements AlarmServiceInterface {

	/**
	 * These declare no exceptions, which the interface allows. Callers holding the interface type
	 * still have to catch them.
	 */
	public void activateAlarm(AlarmConsumer consumer, String uri) {
	}

	public void activateAlarm(AlarmConsumer consumer, String uri, Schedule schedule) {
	}

	public void activateAlarms(AlarmConsumer consumer, String[] uris) {
	}

	public void activateAlarms(AlarmConsumer consumer, String[] uris, Schedule schedule) {
	}

	public void activateLatch(LatchListener listener, String uri) {
	}

	public void activateLatch(LatchListener listener, String uri, Schedule schedule) {
	}

	public void activateLatches(LatchListener listener, String[] uris) {
	}

	public void activateLatches(LatchListener listener, String[] uris, Schedule schedule) {
	}

	public void activateSystemAlarms(AlarmConsumer consumer) {
	}

	public void deactivateAlarm(AlarmConsumer consumer, String uri) {
	}

	public void deactivateAlarms(AlarmConsumer consumer, String[] uris) {
	}

	public void deactivateLatch(LatchListener listener, String uri) {
	}

	public void deactivateLatches(LatchListener listener, String[] uris) {
	}

	public void deactivateSystemAlarms(AlarmConsumer consumer) {
	}

	public Alarm[] getCurrentState(String uri) {
		// A new empty array on each call, never null, so callers can loop over it.
		return new Alarm[0];
	}

	public Alarm[] getCurrentState(String[] uris) {
		return new Alarm[0];
	}

	public String getStatus(String uri) {
		// null, not an empty string: nothing is known about any alarm here.
		return null;
	}
}

package com.briberia.adapters.gsm.client;

import com.briberia.icontrol.gsm.client.LatchListener;
import com.briberia.icontrol.gsm.common.Alarm;
import com.briberia.icontrol.gsm.common.AlarmConsumer;
import com.briberia.icontrol.gsm.common.Schedule;

import java.net.URISyntaxException;

/**
 * The alarm service of a client: subscribes consumers to alarms named by URI. The class in use is
 * named by the system property "com.briberia.adapters.gsm.client.AlarmServiceInterface".
 */
public interface AlarmServiceInterface {

	/**
	 * An activation is undone with the matching deactivate call for the same consumer and URI. The
	 * Schedule overloads have no deactivate counterpart of their own.
	 */
	void activateAlarm(AlarmConsumer consumer, String uri) throws ServiceException, URISyntaxException;

	void activateAlarm(AlarmConsumer consumer, String uri, Schedule schedule) throws ServiceException, URISyntaxException;

	void activateAlarms(AlarmConsumer consumer, String[] uris) throws ServiceException, URISyntaxException;

	void activateAlarms(AlarmConsumer consumer, String[] uris, Schedule schedule) throws ServiceException,
			URISyntaxException;

	/**
	 * Latches go to a LatchListener and are activated and deactivated apart from alarms.
	 */
	void activateLatch(LatchListener listener, String uri) throws ServiceException, URISyntaxException;

	void activateLatch(LatchListener listener, String uri, Schedule schedule) throws ServiceException, URISyntaxException;

	void activateLatches(LatchListener listener, String[] uris) throws ServiceException, URISyntaxException;

	void activateLatches(LatchListener listener, String[] uris, Schedule schedule) throws ServiceException,
			URISyntaxException;

	/**
	 * System alarms take no URI, so only ServiceException can be thrown.
	 */
	void activateSystemAlarms(AlarmConsumer consumer) throws ServiceException;

	void deactivateAlarm(AlarmConsumer consumer, String uri) throws ServiceException, URISyntaxException;

	void deactivateAlarms(AlarmConsumer consumer, String[] uris) throws ServiceException, URISyntaxException;

	void deactivateLatch(LatchListener listener, String uri) throws ServiceException, URISyntaxException;

	void deactivateLatches(LatchListener listener, String[] uris) throws ServiceException, URISyntaxException;

	void deactivateSystemAlarms(AlarmConsumer consumer) throws ServiceException;

	/**
	 * The null implementation answers with an empty array and a null status, so callers must
	 * handle both.
	 */
	Alarm[] getCurrentState(String uri);

	Alarm[] getCurrentState(String[] uris);

	String getStatus(String uri);
}

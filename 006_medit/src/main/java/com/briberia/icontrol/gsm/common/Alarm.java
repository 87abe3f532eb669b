package com.briberia.icontrol.gsm.common;

import java.io.Serializable;

/**
 * The state of one alarm as the GSM reports it. States are the alarm levels (10 normal, 20 minor,
 * 25 major, 30 critical, 40 unknown, -1 disabled); acknowledgement and latch states are never 0.
 */
public interface Alarm extends Serializable {

	/** No state known: the previous state of an alarm on its first report, or an alarm no longer reported. */
	byte NO_STATE = -3;

	byte NOT_ACKNOWLEDGED = 1;
	byte ACKNOWLEDGED = 2;

	byte NOT_LATCHED = 1;
	byte LATCHED = 2;

	AlarmDescriptor getDescriptor();

	/**
	 * One of the levels above. The renderer paints any other value light grey.
	 */
	byte getState();

	byte getPreviousState();

	String getText();

	long getTimestamp();

	byte getAcknowledgementState();

	byte getLatchedState();

	long getGSMTimestamp();

	/**
	 * The only setter: of all the values, only the GSM timestamp can be changed after creation.
	 */
	void setGSMTimestamp(long timestamp);
}

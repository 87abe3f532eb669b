package com.briberia.icontrol.gsm.common;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Receives the alarms a GSM reports for the descriptors it was subscribed to.
 */
public interface AlarmConsumer extends Remote {

	/**
	 * Throws RemoteException, as methods of a Remote interface must.
	 */
	void dispatchAlarms(Alarm[] alarms) throws RemoteException;
}

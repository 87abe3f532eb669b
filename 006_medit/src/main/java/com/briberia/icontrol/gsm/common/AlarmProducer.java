package com.briberia.icontrol.gsm.common;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Reports alarm states to subscribed consumers.
 */
public interface AlarmProducer extends Remote {

	/**
	 * Subscribes the consumer to the alarms (a null consumer only asks for their current state).
	 * The result holds one current alarm for each descriptor, in the same order.
	 */
	SubscriptionResult activateAlarms(AlarmConsumer consumer, AlarmDescriptor[] alarms, Schedule schedule)
			throws RemoteException;

	/**
	 * Ends the consumer's subscription to each of these alarms.
	 */
	void deactivateAlarms(AlarmConsumer consumer, AlarmDescriptor[] alarms) throws RemoteException;

	public static class SubscriptionResult implements Serializable {

		private static final long serialVersionUID = 1L;

		/** the current state of each subscribed alarm; its descriptor is the producer's full one */
		public Alarm[] currentStatus;

		/**
		 * The array is kept as passed; index i belongs to the i-th descriptor that was asked for.
		 */
		public SubscriptionResult(Alarm[] currentStatus) {
			this.currentStatus = currentStatus;
		}
	}
}

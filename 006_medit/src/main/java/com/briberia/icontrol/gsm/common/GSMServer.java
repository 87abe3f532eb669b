package com.briberia.icontrol.gsm.common;

import java.rmi.RemoteException;

/**
 * A GSM service, found through Jini discovery on a frame.
 */
public interface GSMServer extends AlarmProducer {

	/** The plugin of this server that provides the alarm, or null if none does. */
	Object getAlarmProviderPlugin(AlarmDescriptor alarm) throws RemoteException;

	/** Hands a configuration request (e.g. a schedule request) to the named plugin, or to the scheduler for null. */
	Object getPluginConfiguration(String pluginName, Object request) throws RemoteException;

	/** Every alarm the server provides. */
	AlarmDescriptor[] getAlarmDescriptors() throws RemoteException;
}

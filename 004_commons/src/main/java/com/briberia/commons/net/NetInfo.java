package com.briberia.commons.net;

import java.lang.reflect.UndeclaredThrowableException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Networking information.
 *
 */
public class NetInfo {

	/**
	 * Convenience method:
	 * @return true if the current machine is the executive 
	 *         (as identified by its ip address in the system property "com.briberia.executive.machine.inetaddress".)
	 */
	public static boolean isMaster() {
		return getMasterNetworkInterface() != null;
	}
	
	/**
	 * Convenience method:
	 * @return the NetworkInterface for the master machine.
	 */
	public static NetworkInterface getMasterNetworkInterface() {
		String masterIp = System.getProperty("com.briberia.executive.machine.inetaddress");
		if (masterIp != null) {
			try {
				Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
				while (interfaces.hasMoreElements()) {
					NetworkInterface netInterface = interfaces.nextElement();
					Enumeration<InetAddress> addrs = netInterface.getInetAddresses();
					while (addrs.hasMoreElements()) {
						InetAddress address = addrs.nextElement();
						String currentIp = address.getHostAddress();
						if (masterIp.equals(currentIp)) {
							return netInterface;
						}
					}
				}
			} catch (SocketException e) {
				// SocketException is checked, so it is wrapped to keep both public methods free of
				// a throws clause.
				throw new UndeclaredThrowableException(e, "isMaster failed.");
			}
		}
		return null;
	}
}

package com.briberia.commons.management;

/**
 * Listener interface used so that whoevers wants can be notified
 * about the creation/destruction of a MBean.
 */
public interface MBeanRegistryListener {

	/** If any listener wants to be notified when the MBean has been found */
	public void localMBeanFound(Object mbean);

	/** If any listener wants to be notified after the MBean has been removed */
	public void localMBeanLost();
}

/*
 * Receives an MBeanConnector's reference when the MBean is found, and loss notices.
 */
package com.briberia.commons.management;

public interface MBeanConnectorListener<T> {
	
	public void mbeanFound(T mbean); 
	public void mbeanLost();
	
}

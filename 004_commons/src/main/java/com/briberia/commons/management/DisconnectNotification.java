/*
 * Callback interface whose single method takes no arguments and returns nothing.
 */
package com.briberia.commons.management;

public interface DisconnectNotification {
	void disconnectNotification();
}

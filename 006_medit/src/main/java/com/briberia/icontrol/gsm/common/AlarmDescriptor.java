package com.briberia.icontrol.gsm.common;

import java.io.Serializable;
import java.net.URI;

/**
 * Names an alarm of the GSM (general status manager): its URI, display name and path, the device
 * it belongs to and its type (1 status, 4 text).
 */
public interface AlarmDescriptor extends Serializable {

	URI getURI();

	String getName();

	String[] getPath();

	String getDeviceClass();

	URI getDeviceURI();

	/**
	 * The decomposition shows 4 as "Text" and any other value as "Status".
	 */
	int getType();

	String getSortKey();

	String[] getSortPath();
}

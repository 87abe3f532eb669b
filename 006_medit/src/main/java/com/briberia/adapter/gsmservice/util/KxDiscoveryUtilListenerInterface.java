package com.briberia.adapter.gsmservice.util;

import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;

/**
 * Told when the GSM service of the frame in use appears, changes or goes away. The string is the
 * address of that frame.
 */
public interface KxDiscoveryUtilListenerInterface {

	/**
	 * The item is never null here; localGsmRemoved reports its going away.
	 */
	void localGsmAdded(ServiceItem serviceItem, String kxip);

	void localGsmChanged(ServiceItem serviceItem, String kxip);

	/**
	 * Only the ID is given, since the service is gone.
	 */
	void localGsmRemoved(ServiceID serviceID, String kxip);
}

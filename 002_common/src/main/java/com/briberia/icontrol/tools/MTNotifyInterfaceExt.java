package com.briberia.icontrol.tools;

import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;

/**
 * Told by an {@link MTLookupLocatorExt} when a matching service appears, changes its attributes or
 * goes away; the string is the address of the lookup host.
 */
public interface MTNotifyInterfaceExt {

    /**
     * Calls for one locator never overlap, because report is synchronized.
     */
    void serviceAdded(ServiceItem item, String lookupHost);

    void serviceChanged(ServiceItem item, String lookupHost);

    void serviceRemoved(ServiceID id, String lookupHost);
}

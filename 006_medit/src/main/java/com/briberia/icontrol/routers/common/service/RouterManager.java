package com.briberia.icontrol.routers.common.service;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of the router drivers known to this program. Each driver package has a Registrator
 * that adds its driver here; a physical router names its driver by the registered ID.
 */
public final class RouterManager {

    /**
     * Created when the class loads, so every caller shares the same registry.
     */
    private static final RouterManager INSTANCE = new RouterManager();

    /** driver ID to display name, in registration order */
    private final Map<String, String> drivers = new LinkedHashMap<String, String>();

    private RouterManager() {
    }

    public static RouterManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a driver; registering an ID again only replaces its display name.
     */
    public synchronized void registerDriver(String driverId, String displayName) {
        // Putting an existing key into a LinkedHashMap keeps its first position, so a second
        // registration keeps the driver's place in the order.
        drivers.put(driverId, displayName);
    }

    /**
     * @return a copy of the registered drivers: driver ID to display name
     */
    public synchronized Map<String, String> getRegisteredDrivers() {
        // The copy is taken under the lock, so callers can iterate it while drivers are still
        // being registered. It can't be modified.
        return Collections.unmodifiableMap(new LinkedHashMap<String, String>(drivers));
    }
}

/*
 * Implements ICRouterManagerListener with callbacks that all do nothing, so a subclass overrides
 * only the router events it cares about.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.icontrol.routers.configurator.PhysicalLevelData;

public class ICRouterManagerListenerAdapter implements ICRouterManagerListener {

    public void physicalRouterAdded(ICPhysicalRouter icPhysicalRouter) {

    }

    public void physicalRouterChanged(ICPhysicalRouter icPhysicalRouter) {

    }

    /**
     * Gets the removed level's data, not the physical router it belonged to.
     */
    public void physicalLevelRemoved(PhysicalLevelData physicalLevelData) {

    }

    public void physicalRouterRemoved(ICPhysicalRouter icPhysicalRouter) {

    }

    public void logicalRouterAdded(ICLogicalRouter icLogicalRouter) {

    }

    public void logicalRouterChanged(ICLogicalRouter icLogicalRouter) {

    }

    public void logicalRouterRemoved(ICLogicalRouter icLogicalRouter) {

    }

    /**
     * Called only after the router config, UID and system graph saves have all finished without
     * throwing.
     */
    public void configSaved() {

    }
}

package com.briberia.icontrol.system;

import com.briberia.icontrol.routers.configurator.PhysicalLevelData;
import com.briberia.icontrol.routers.configurator.PhysicalRouterData;
import com.briberia.icontrol.routers.configurator.RouterManagerData;
import com.briberia.icontrol.routers.system.PhysicalRouterLevelEquipment;
import com.briberia.icontrol.system.config.SystemGraphData;

/**
 * Builds the system graph of a router configuration that has none stored yet.
 */
public final class SystemGraphConfigHelper {

    private SystemGraphConfigHelper() {
    }

    /**
     * @return one equipment for each level of each physical router of the configuration, and no
     *         connection
     */
    public static SystemGraphData createSystemGraphData(RouterManagerData config) {
        SystemGraphData data = new SystemGraphData();
        // The routers come as plain objects and are cast to PhysicalRouterData. Anything else
        // fails with a ClassCastException.
        for (Object router : config.getPhysicalRouters()) {
            for (PhysicalLevelData level : ((PhysicalRouterData) router).getLevels()) {
                // The equipment is built only to take its stored form.
                data.addEquipment(new PhysicalRouterLevelEquipment((PhysicalRouterData) router, level)
                        .getEquipmentData());
            }
        }
        return data;
    }
}

package com.briberia.adapters.agent.routercard.driver;

import com.briberia.icontrol.routers.common.service.RouterManager;

/**
 * Registers the KX router card driver.
 */
public class Registrator {

    public void register() {
        // The driver ID is the class name, the same ID the KX frame's internal physical router
        // gives as its driver.
        RouterManager.getInstance().registerDriver(KXRouterCardDriver.class.getName(), "KX Router Card");
    }
}

package com.briberia.icontrol.routers.datatek;

import com.briberia.icontrol.routers.common.service.RouterManager;

/**
 * Registers the Datatek router driver, identified by this package's name.
 */
public class Registrator {

    public void register() {
        RouterManager.getInstance().registerDriver(Registrator.class.getPackage().getName(), "Datatek");
    }
}

package com.briberia.icontrol.routers.nv9000virtual;

import com.briberia.icontrol.routers.common.service.RouterManager;

/**
 * Registers the NV9000 Virtual router driver, identified by this package's name.
 */
public class Registrator {

    public void register() {
        // Renaming or moving this package changes the identifier this driver is registered under.
        RouterManager.getInstance().registerDriver(Registrator.class.getPackage().getName(), "NV9000 Virtual");
    }
}

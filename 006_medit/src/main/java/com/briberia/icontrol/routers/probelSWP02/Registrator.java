package com.briberia.icontrol.routers.probelSWP02;

import com.briberia.icontrol.routers.common.service.RouterManager;

/**
 * Registers the Probel SW-P-02 router driver, identified by this package's name.
 */
public class Registrator {

    public void register() {
        // Renaming or moving this package changes the identifier this driver is registered under.
        RouterManager.getInstance().registerDriver(Registrator.class.getPackage().getName(), "Probel SW-P-02");
    }
}

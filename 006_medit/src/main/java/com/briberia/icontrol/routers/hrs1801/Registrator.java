package com.briberia.icontrol.routers.hrs1801;

import com.briberia.icontrol.routers.common.service.RouterManager;

/**
 * Registers the HRS-1801 router driver, identified by this package's name.
 */
public class Registrator {

    public void register() {
        // Renaming or moving this package changes the identifier this driver is registered under.
        RouterManager.getInstance().registerDriver(Registrator.class.getPackage().getName(), "HRS-1801");
    }
}

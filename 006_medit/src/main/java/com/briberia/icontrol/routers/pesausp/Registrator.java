package com.briberia.icontrol.routers.pesausp;

import com.briberia.icontrol.routers.common.service.RouterManager;

/**
 * Registers the PESA USP router driver, identified by this package's name.
 */
public class Registrator {

    public void register() {
        // Renaming or moving this package changes the identifier this driver is registered under.
        RouterManager.getInstance().registerDriver(Registrator.class.getPackage().getName(), "PESA USP");
    }
}

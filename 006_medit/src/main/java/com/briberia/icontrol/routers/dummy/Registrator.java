package com.briberia.icontrol.routers.dummy;

import com.briberia.icontrol.routers.common.service.RouterManager;

/**
 * Registers the Dummy router driver, identified by this package's name.
 */
public class Registrator {

    public void register() {
        RouterManager.getInstance().registerDriver(Registrator.class.getPackage().getName(), "Dummy");
    }
}

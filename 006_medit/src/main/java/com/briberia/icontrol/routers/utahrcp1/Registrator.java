package com.briberia.icontrol.routers.utahrcp1;

import com.briberia.icontrol.routers.common.service.RouterManager;

/**
 * Registers the Utah RCP-1 router driver, identified by this package's name.
 */
public class Registrator {

    public void register() {
        RouterManager.getInstance().registerDriver(Registrator.class.getPackage().getName(), "Utah RCP-1");
    }
}

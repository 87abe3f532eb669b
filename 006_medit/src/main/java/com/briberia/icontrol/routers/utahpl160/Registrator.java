package com.briberia.icontrol.routers.utahpl160;

import com.briberia.icontrol.routers.common.service.RouterManager;

/**
 * Registers the Utah PL-160 router driver, identified by this package's name.
 */
public class Registrator {

    public void register() {
        RouterManager.getInstance().registerDriver(Registrator.class.getPackage().getName(), "Utah PL-160");
    }
}

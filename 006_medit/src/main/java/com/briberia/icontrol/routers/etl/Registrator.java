package com.briberia.icontrol.routers.etl;

import com.briberia.icontrol.routers.common.service.RouterManager;

/**
 * Registers the ETL router driver, identified by this package's name.
 */
public class Registrator {

    public void register() {
        RouterManager.getInstance().registerDriver(Registrator.class.getPackage().getName(), "ETL");
    }
}

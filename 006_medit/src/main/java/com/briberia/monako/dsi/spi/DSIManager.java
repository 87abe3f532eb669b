package com.briberia.monako.dsi.spi;

/**
 * Entry point of the data service: gives its factory.
 */
public final class DSIManager {

    /**
     * Created with the class, so every caller shares one data service.
     */
    private static final DSIFactory factory = new DSIFactory();

    private DSIManager() {
    }

    public static DSIFactory getDSIFactory() {
        return factory;
    }
}

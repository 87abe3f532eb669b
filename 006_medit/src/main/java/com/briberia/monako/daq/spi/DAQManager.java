package com.briberia.monako.daq.spi;

/**
 * Entry point of the data acquisition: gives the factory of the bridge.
 */
public final class DAQManager {

    /**
     * Created with the class, so every caller shares one factory and its bridge.
     */
    private static final DAQFactory factory = new DAQFactory();

    private DAQManager() {
    }

    public static DAQFactory getDAQFactory() {
        return factory;
    }
}

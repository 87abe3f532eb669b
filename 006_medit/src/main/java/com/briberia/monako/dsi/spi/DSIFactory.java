package com.briberia.monako.dsi.spi;

/**
 * Gives the data service of this process: the local one, which serves the user data kept in the
 * bean database.
 */
public class DSIFactory {

    /**
     * Created with the factory, so every caller gets the same service.
     */
    private final DataServiceInterface dataService = new LocalDataService();

    DSIFactory() {
    }

    public DataServiceInterface getDataService() {
        return dataService;
    }
}

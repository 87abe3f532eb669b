package com.briberia.store;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ConfigurationFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class used to map the store locations.
 */
public class StoreMapper
{
    private static Log log = LogFactory.getLog(StoreMapper.class);

    // static variables
    private static final StoreMapper INSTANCE = new StoreMapper();
    /**
     * Static fields are assigned by the private constructor, which runs as INSTANCE is created
     * during class initialization.
     */
    private static Configuration config;
    private static final String DEFAULT_PROPERTY_FILE = "StoreConfig.xml";
    /**
     * Null if the configured store type has no matching location entry or configuration loading
     * failed.
     */
    private static String location;

    /**
     * Constructor.  Gets the configuration file.
     */
    private StoreMapper()
    {
        try
        {
            ConfigurationFactory configFactory = new ConfigurationFactory(DEFAULT_PROPERTY_FILE);
            config = configFactory.getConfiguration();
            // Looks up the path for the type named in the store element's type attribute, e.g.
            // "LOCAL".
            location =
                (String)getLocations().get(StoreTypeEnum.getEnum(
                    getStoreLocationType()));
        }
        catch (ConfigurationException ex)
        {
            // On failure config or location may stay null and later calls can then throw.
            log.error("Cannot create StoreMapper", ex);
        }
    }

    /**
     * Returns an instance of the StoreMapper.
     * 
     * @return the single INSTANCE of the StoreMapper
     */
    public static final StoreMapper getInstance()
    {
        return INSTANCE;
    }//getInstance

    /**
     * Retrieves the type of store to be used: SYSTEM/LOCAL/REPLICATED.
     * 
     * @return the store type
     */
    private String getStoreLocationType()
    {
        return (String)(config.getProperty("store.[@type]"));
    }//getStoreLocationType

    /**
     * Retrieves the paths for the stores.
     * 
     * @return Hashtable of the paths.
     * @throws ConfigurationException if configuration file is invalid
     */
    private Hashtable getLocations() throws ConfigurationException
    {
        Hashtable ht = new Hashtable();

        // Several storageType elements yield an ArrayList of names; a single or missing entry does
        // not, and is rejected below.
        Object locs = config.getProperty("storageTypes.storageType.[@name]");

        if (!(locs instanceof ArrayList))
        {
            log.fatal("invalid store definition resource");
            throw new ConfigurationException("invalid store definition resource: " + locs);
        }

        ArrayList locations = (ArrayList)locs;

        // Index i pairs each name with the dbLocation of the storageType element in the same
        // position.
        for (int i = 0; i < locations.size(); i++)
        {
            String key = (String)locations.get(i);
            String path =
                config.getString("storageTypes.storageType(" + i + ").dbLocation");

            if (path != null)
            {
                // Names not matching a StoreTypeEnum, or types without a dbLocation, are left out
                // of the map.
                Object locKey = StoreTypeEnum.getEnumMap().get(key);

                if ((locKey != null)
                    && (locKey instanceof StoreTypeEnum))
                {
                    ht.put(locKey, path);
                }
            }
        }

        return ht;
    }//getLocations

    /**
     * Returns the database path.
     * 
     * @return String the base path of the dataBase for current type of store
     */
    public String getDatabaseLocation()
    {
        return location;
    }//getDatabaseLocation

    /**
     * Returns the physical location of a collection.
     * 
     * @param collectionName fully qualified collection name to map
     * @return the physical path of the collection
     */
    public String getCollectionLocations(String collectionName)
    {
        // Plain concatenation, so the base location must end with a separator when names lack a
        // leading one.
        return getDatabaseLocation() + collectionName;
    }//getCollectionLocations(String)

    /**
     * Returns the driver name(s) for a given store.
     * 
     * @return String the driver-name(s) for given parameters.
     * @throws ConfigurationException if configuration file is invalid or 
	 * null
     */
    public String[] getDrivers() throws ConfigurationException
    {
        String[] drivers = config.getStringArray("driver.[@name]");

        // Rejects a null array; an empty result is returned as is.
        if (drivers == null)
        {
            log.fatal("No store driver specified");
            throw new ConfigurationException("No store driver specified");
        }

        return drivers;
    }//getDrivers
}

package com.briberia.store;

import com.briberia.commons.lang.NativeInfo;

import java.lang.reflect.Method;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ConfigurationFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Instanciates a static Store from System property com.briberia.store.storeClass
 * Processes configuration files for the system property com.briberia.store.storeConfig
 */
public class StoreFactory
{
    private static Log log = LogFactory.getLog(StoreFactory.class);
    public static final String STORE_CLASS = "com.briberia.store.storeClass";
    public static final String DEFAULT_STORE_CLASS = "com.briberia.store.hibernatedb.HibernateStore";
    public static final String STORE_CONFIG_LOCATION = "com.briberia.store.storeConfig";
    public static final String FORBID_EMPTY_DB_KEY = "com.briberia.store.forbidEmptyDb";
    
    /**
     * Lazily created on first getStoreInstance call; stays null if reflection failed in init.
     */
    private static Store instance = null;
    private static boolean initialized = false;
    /**
     * Resolved once per init; if the class or method cannot be found it is null and
     * getStoreInstance then throws StoreRuntimeException.
     */
    private static Method getInstanceMethod;
    
    static
    {
        init();
    }
    
    /**
     * Loads optional config properties before reading STORE_CLASS, so a config file can choose the
     * store class.
     */
    private static void init()
    {
        if(!initialized)
        {     
            String configFile =
                    System.getProperty(
                            STORE_CONFIG_LOCATION);
            if(configFile != null)
            {
                addSystemPropertiesFromFile(configFile);
            }
            String storeClassPropValue =
                System.getProperty(
                    STORE_CLASS,
                    DEFAULT_STORE_CLASS);

            try
            {
                Class storeClass = Class.forName(storeClassPropValue);               
                getInstanceMethod = storeClass.getMethod("getInstance");
            }
            catch(Exception e)
            {              
                // Failure is only printed here; the factory still marks itself initialized and
                // getStoreInstance then throws.
                e.printStackTrace();
                getInstanceMethod = null;
            }


            // Reset on every init so reinitialize followed by getStoreInstance builds a fresh
            // store from the new class.
            instance = null;
            initialized = true;
        }
    }
    /**
     * Creates and provides a singleton Xml Database instance based on
     * com.briberia.store.storeClass system property
     * @return instance of Store
     * @throws StoreRuntimeException if the store class or its getInstance method fails
     */
    public static synchronized Store getStoreInstance()
    {
        // Reached after reinitialize, which only clears the flag without reloading eagerly.
        if(!initialized)
        {
            init();
        }
        try
        {
            if(instance == null)
            {
                // Invokes the static no-argument getInstance of the configured class; a non-Store
                // result fails the cast and StoreRuntimeException is thrown.
                instance = (Store)getInstanceMethod.invoke(null,(Object[])null);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new StoreRuntimeException("Cannot get the store of class " + System.getProperty(STORE_CLASS, DEFAULT_STORE_CLASS), e);
        }
        
        return instance;
        
    }
    /**
     * Processes a properties/xml files formatted resource for system properties.
     * If more than one property has the same name then the last one will override all others.
     *
     * @param configFile configuration file to read
     * @see #init()
     */
    private static void addSystemPropertiesFromFile(String configFile)
    {
	    Configuration config;
        ConfigurationFactory configFactory =
            new ConfigurationFactory(configFile);
	   
		    try
		    {
		        config = configFactory.getConfiguration();
		    }
		    catch (ConfigurationException ex)
		    {
		        log.warn("invalid service definition resource: cannot get config");
		        return;
		    }
	   
        String[] props;

        // Platform-specific properties are set first, so OS-independent "property" entries
        // override any with the same name.
        if (NativeInfo.isLinux())
        {
            props =
                config.getStringArray("LinuxSystemProperty");
        }
        else
        {
            props =
                config.getStringArray("WindowsSystemProperty");
        }

        setProperties(props);
        // If theres any OS independent properties to set, do that too
        props = config.getStringArray("property");
        setProperties(props);     
    }
    
    /**
     * helper method to set system propeties on the basis of a "name=value"
     * String array
     * @param props
     */
    private static void setProperties(String [] props)
    {
        if(props == null)
            return;
        
        // go through the properties, and set their key:value system property
        for (String prop : props)
        {
            // Splits on the first '=' only, so "a=b=c" sets a to "b=c"; an entry without '='
            // throws and is silently skipped.
            String[] keyVal = prop.split("=", 2);
            try
            {
	            System.setProperty(keyVal[0], keyVal[1]);
            }
            catch(Exception ex) {}
        }    	
    }
    /**
     * Clears only the flag; the current instance is kept until the next getStoreInstance reruns
     * init.
     */
    public static void reinitialize()
    {
        initialized = false;
    }


    /** allow the caller to set the state of the forbidEmptyDb property
     * 
     * @param forbidEmptyDb
     */
    public static void setForbidEmptyDb(boolean forbidEmptyDb)
    {
        System.setProperty(FORBID_EMPTY_DB_KEY, Boolean.toString(forbidEmptyDb));
    }
    
    /** Query the forbidEmptyDb property
     */
    public static boolean getForbidEmptyDb()
    {
        // Reads the system property, so true only when it equals "true" ignoring case; absent
        // means false.
        return Boolean.getBoolean(FORBID_EMPTY_DB_KEY);
    }
}

/*
 * Keeps static maps, keyed by system URI, of data managers, data factories, writer factories,
 * registries and encoders, and builds missing entries on request. A WriterFactory must be
 * registered with addWriterFactory before the first getDataFactory or getDataManager call for that
 * URI. Building a LocalDataFactory needs that writer factory and otherwise fails with
 * IllegalStateException. Encoders and registries come from the Local* getInstance methods and are
 * remembered per URI from their first request.
 */
package com.briberia.monako.data.spi;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.spi.local.LocalDataFactory;
import com.briberia.monako.data.spi.local.LocalDataManager;
import com.briberia.monako.data.spi.local.LocalDataRegistry;
import com.briberia.monako.data.spi.local.LocalStatusRegistry;
import com.briberia.monako.data.spi.local.LocalURIEncoder;

import java.util.Hashtable;
import java.util.Map;

public class DataManagerFactory {

    /**
     * Concatenating null yields the text null, so the message ends in 'null'.
     */
    private static final String NULL_SYSTEM_URI_ERROR = "The system URI parameter can not be '" + null + "'";
    
    /**
     * Hashtable rejects null keys and values with NullPointerException, so passing a null writer
     * factory to addWriterFactory fails at put.
     */
    private static Map dataManagers = new Hashtable(1);
    private static Map dataFactories = new Hashtable(1);
    private static Map writerFactories = new Hashtable(1);
    private static Map dataRegistries = new Hashtable(1);
    private static Map statusRegistries = new Hashtable(1);
    private static Map uriRegistries = new Hashtable(1);
    private static Map uriEncoders = new Hashtable(1);
    
    public static DataManager getDataManager(URINode systemURI) {
        // These asserts run only when assertions are enabled with -ea. Otherwise a null URI
        // reaches Hashtable.get and throws NullPointerException there.
        assert systemURI != null : NULL_SYSTEM_URI_ERROR;
        
        DataManager dataManager = (DataManager) dataManagers.get(systemURI);

        // On a miss, builds a LocalDataManager around this system's data factory, which requires
        // the writer factory to be registered already.
        if (dataManager == null) {
            dataManager = new LocalDataManager(systemURI, getDataFactory(systemURI));
        }
        
        return dataManager;
    }
    
    public static void addWriterFactory(URINode systemURI, WriterFactory writerFactory){
    	assert systemURI != null : NULL_SYSTEM_URI_ERROR;
    	// Replaces any earlier entry for the URI. A data factory already stored by getDataFactory
    	// is returned as it is and is not rebuilt with the new writer factory.
    	writerFactories.put(systemURI, writerFactory);
    }
    
    public static DataFactory getDataFactory(URINode systemURI) {
        assert systemURI != null : NULL_SYSTEM_URI_ERROR;
        
        DataFactory dataFactory = (DataFactory) dataFactories.get(systemURI);
        if (dataFactory == null) {
        	// Collaborators are resolved in the order encoder, data registry, status registry,
        	// writer factory. Only the last can throw, and then nothing is put in dataFactories,
        	// so a later call tries again.
        	URIEncoder uriEncoder = getURIEncoder(systemURI);
            dataFactory = new LocalDataFactory(uriEncoder, getDataRegistry(systemURI), getStatusRegistry(systemURI), getWriterFactory(systemURI));
            dataFactories.put(systemURI, dataFactory);
        }

        return dataFactory;
	}
    
    public static WriterFactory getWriterFactory(URINode systemURI){
    	assert systemURI != null : NULL_SYSTEM_URI_ERROR;
    	
    	WriterFactory writerFactory = (WriterFactory) writerFactories.get(systemURI);
    	if(writerFactory == null){
    		throw new IllegalStateException("getWriterFactory - missing writer factory for system URI: " + systemURI);
    	
    	}

    	return writerFactory;
    }
    
    public static DataRegistry getDataRegistry(URINode systemURI) {
        assert systemURI != null : NULL_SYSTEM_URI_ERROR;
        
        DataRegistry dataRegistry = (DataRegistry) dataRegistries.get(systemURI);

        if (dataRegistry == null) {
            dataRegistry = LocalDataRegistry.getInstance();
            dataRegistries.put(systemURI, dataRegistry);
        }
        
        return dataRegistry;
    }
    
    public static StatusRegistry getStatusRegistry(URINode systemURI) {
        assert systemURI != null : NULL_SYSTEM_URI_ERROR;
        
        StatusRegistry statusRegistry = (StatusRegistry) statusRegistries.get(systemURI);

        if (statusRegistry == null) {
            statusRegistry = LocalStatusRegistry.getInstance();
            statusRegistries.put(systemURI, statusRegistry);
        }
        
        return statusRegistry;
    }
    
    public static URIEncoder getURIEncoder(URINode systemURI) {
        assert systemURI != null : NULL_SYSTEM_URI_ERROR;
        
        URIEncoder uriEncoder = (URIEncoder) uriEncoders.get(systemURI);

        if (uriEncoder == null) {
            uriEncoder = LocalURIEncoder.getInstance();
            uriEncoders.put(systemURI, uriEncoder);
        }
        
        return uriEncoder;
    }
}

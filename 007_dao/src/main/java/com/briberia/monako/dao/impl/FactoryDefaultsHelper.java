package com.briberia.monako.dao.impl;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ConfigurationUtils;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class allow the manager to access easily the factory defautls data of a Monako 
 * server. Those default data are stored in a separated jar file.
 * The client parameter represents the project for which the defaults are configured.
 * In case no <client> is provided when calling getInstance method, the configuration looks for a 
 * default mapping pointing on the configured <client>.
 */
public class FactoryDefaultsHelper {

	/** separator used in resource paths */
	private static final String RESOURCE_PACKAGE_SEPARATOR = "/";

	private static final Log log = LogFactory.getLog(FactoryDefaultsHelper.class);
	
	/** root folder of the factory defaults data */
	private static final String DATA_DEFAULTS_PATH = "data/defaults/";
	/** name of the factory defaults data resource (the default XML structure) */
	private static final String FACTORY_DEFAULTS_RESOURCE = "data/defaults/factoryDefaults.xml";
	/** name of the defaults mapping resource, to configure current defaults client */
	private static final String FACTORY_DEFAULTS_MAPPING_FILE = "data/defaults/defaultsMapping.properties";
	/** key for the default current defaults client in the defaults mapping file */
	private static final String DEFAULTS_ID_KEY = "defaults.id";

	/** current factory defaults instance */
	private static FactoryDefaultsHelper instance;

	/** the factory default entry list (file and folder) for a given factory defaults client */
	private List factoryEntries = new ArrayList();
	/** the defaults dataset path, within data/defaults folder */
	private String data_defaults_path;
	/** the mapping configuration between the Frame Type IDs and the defaults to be used */
	private Configuration config;
	
	/**
	 * private constructor, called by the getInstance methods.
	 */
	private FactoryDefaultsHelper(String defaultsId) {
		URL configUrl = ConfigurationUtils.locate(FACTORY_DEFAULTS_RESOURCE);
		if(configUrl != null) {
			if(log.isDebugEnabled()) log.debug("Factory defaults resource URL is: " + configUrl);
			try {
				// take the defaults jar as resource
				JarURLConnection juc = (JarURLConnection) configUrl.openConnection();
				JarFile receivedPackage = juc.getJarFile();
				
				// configure the defaults mapping
				JarEntry mappingFile = receivedPackage.getJarEntry(FACTORY_DEFAULTS_MAPPING_FILE);
				// A missing mapping entry in the jar makes this throw, which none of the catches
				// below handle.
				URL mappingConfigUrl = ConfigurationUtils.locate(mappingFile.getName());
				
				// config is only loaded when no id is given, so it stays null for an explicit id.
				if(defaultsId==null) {
					config = new PropertiesConfiguration(mappingConfigUrl);
					// take default configuration if no one specified
					defaultsId = config.getString(DEFAULTS_ID_KEY);
				}
				
				// use specified path
				data_defaults_path = DATA_DEFAULTS_PATH + defaultsId + RESOURCE_PACKAGE_SEPARATOR;
				
				// read and catalog all factory data
				Enumeration allEnum = receivedPackage.entries();
				while (allEnum.hasMoreElements()) {
					JarEntry file = (JarEntry) allEnum.nextElement();
					String fileName = file.getName();
					// Only files under the chosen dataset are kept, excluding the main defaults
					// file and folder entries, which end with "/".
					if(fileName.startsWith(data_defaults_path) && !fileName.startsWith(FACTORY_DEFAULTS_RESOURCE)
							&& !fileName.endsWith(RESOURCE_PACKAGE_SEPARATOR)) {
						FactoryEntry confEntry = new FactoryEntry(fileName);
						factoryEntries.add(confEntry);
					}
				}
			} catch (IOException e) {
				log.error("The factory defaults URL is not valid! No factory data will be found.", e);
			} catch (ConfigurationException e) {
				log.error("The factory defaults configuration is not valid or is absent! No factory data will be found.", e);
			}
		} else {
			log.error("Factory Defaults cannot be retrieved since the resource "+FACTORY_DEFAULTS_RESOURCE+" is missing.");
		}
	}
	
	/**
	 * Creates a new factory defaults instance. This version accept the factory defaults ID as parameter.
	 * @param defaultsId	the ID of the factory defaults to be used
	 * @return	the factory defaults instance.
	 */
	public final static FactoryDefaultsHelper getInstance(String defaultsId) {
		// Each call builds and reads the jar again and replaces the shared instance; nothing is
		// cached.
		instance = new FactoryDefaultsHelper(defaultsId);
		return instance;
	}

	/**
	 * Creates a new factory defaults instance. This version use the factory defaults
	 * ID configured under DEFAULTS_ID_KEY in the defaults mapping file.
	 * @return	the factory defaults instance.
	 */
	public final static FactoryDefaultsHelper getInstance() {
		instance = new FactoryDefaultsHelper(null);
		return instance;
	}

	/**
	 * Getter for factory entries depending on the given collection
	 * @param col the searched collection
	 *
	 * @return List
	 */
	public List getFactoryEntries(String col) {
		List entriesList = new ArrayList();
		Iterator fEntries = factoryEntries.iterator();
		while(fEntries.hasNext()) {
			FactoryEntry entry = (FactoryEntry) fEntries.next();
			// A null collection argument never matches, since equals is called on the entry's
			// collection.
			if(entry.getCollection().equals(col)) {
				entriesList.add(entry);
			}
		}
		return entriesList;
	}

	/**
	 * Retrieve the default factory defaults id for a given Frame Type ID. 
	 * @param frameTypeId	the ID of the Frame Type
	 * @return the factory defaults to be used for that Frame Type
	 */
	public static String getDefaultIdForFrameType(String frameTypeId) {
		String factoryDefaultsId = null;
		URL configUrl = ConfigurationUtils.locate(FACTORY_DEFAULTS_RESOURCE);
		if(configUrl != null) {
			if(log.isDebugEnabled()) log.debug("Factory defaults resource URL is: " + configUrl);
			try {
				// take the defaults jar as resource
				JarURLConnection juc = (JarURLConnection) configUrl.openConnection();
				JarFile receivedPackage = juc.getJarFile();

				// configure the defaults mapping
				JarEntry mappingFile = receivedPackage.getJarEntry(FACTORY_DEFAULTS_MAPPING_FILE);
				URL mappingConfigUrl = ConfigurationUtils.locate(mappingFile.getName());
				Configuration mappingConfig = new PropertiesConfiguration(mappingConfigUrl);
				
				// Key looks like "defaults.id.frametypeid.<id>.defaults"; a missing key gives
				// null, as does any error.
				factoryDefaultsId = mappingConfig.getString("defaults.id.frametypeid."+frameTypeId+".defaults");
			} catch(Exception ex) {
				log.error("cannot retreive frameTypeId to default factory id mapping",ex);
			}
		}
		return factoryDefaultsId;
	}
	
	/**
	 * This class allow to identify the different attributes of a factory default file, related to the
	 * folder structure of the dataset:
	 * - collection: the first folder below the defaults dataset path, or "" if there is none
	 * - path: the folder part of the entry, without the entry name
	 * - name: the entry name
	 * - url: the located resource URL of the entry
	 */
	public class FactoryEntry {
		URL url;
		String name;
		String path;
		String collection;

		private FactoryEntry(String entryPath) {
			// get the collection name (ie: data)
			collection = StringUtils.substringAfter(entryPath, data_defaults_path);
			if(collection.indexOf("/") != -1) {
				collection = StringUtils.substringBefore(collection, "/");
			} else {
				// A file directly under the dataset path has no collection, so it gets the empty
				// collection.
				collection = "";
			}
			// get the path following the collection name
			path = StringUtils.substringAfter(entryPath, data_defaults_path + collection);
			if(path.lastIndexOf("/") != -1) {
				// get the entry name
				name = StringUtils.substringAfterLast(path, "/");
				// get the path without the entry name
				path = StringUtils.substringBeforeLast(path, "/");
			} else {
				name = path;
				path = "";
			}
			url = ConfigurationUtils.locate(entryPath);
		}
		/**
		 * Getter for name property
		 * @return String
		 */
		public String getName() {
			return name;
		}

		/**
		 * Getter for path property
		 * @return String
		 */
		public String getPath() {
			return path;
		}

		/**
		 * @return List
		 */
		public List getPathAsList() {
			String[] pathFragments = StringUtils.split(path,RESOURCE_PACKAGE_SEPARATOR);
			List res = new ArrayList();
			for(int i=0;i<pathFragments.length;i++) {
				res.add(pathFragments[i]);
			}
			return res;
		}
		/**
		 * Getter for url property
		 * @return URL
		 */
		public URL getUrl() {
			return url;
		}

		/**
		 * Getter for collection property
		 * @return String
		 */
		public String getCollection() {
			return collection;
		}

		public String toString() {
			return "FactoryEntry[col="+collection+" path="+path+" name="+name+" url="+url;
		}

	}

}

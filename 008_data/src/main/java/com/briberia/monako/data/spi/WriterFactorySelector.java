package com.briberia.monako.data.spi;

import com.briberia.monako.data.spi.local.LocalWriterFactory;
import com.briberia.monako.data.spi.local.NullWriterFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.configuration.ConfigurationUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is responsible to create the adequate factory for writers. It reads the
 * {@link #WRITER_FACTORY_RESOURCE_BUNDLE} resource bundle and tries to load all adequate
 * providers present in this bundle.
 * <p>
 * The bundle is always searched for a <em>default</em> value for the key
 * {@value #DEFAULT_FACTORY_KEY}. However, the property with that name set with the
 * {@link System#setProperty(String, String)} call will take precedence (if not
 * <code>null</code> or empty) over any value present in resource bundle.

 **/
public class WriterFactorySelector {
  /** The log facility */
  private static Log log = LogFactory.getLog(WriterFactorySelector.class);

  /** The resource bundle containing the writer factories definitions */
  public static final String WRITER_FACTORY_RESOURCE_BUNDLE =
      "miranda-monako-data-writer-factory";

  /**
   * The resource bundle full name containing the writer factories definitions. Its value is
   * {@value #WRITER_FACTORY_RESOURCE_BUNDLE}.properties.
   */
  public static final String WRITER_FACTORY_RESOURCE_BUNDLE_FULL_NAME =
      WRITER_FACTORY_RESOURCE_BUNDLE + ".properties";

  /** The key for which the appropriate factory is default */
  public static final String DEFAULT_FACTORY_KEY =
      "com.briberia.monako.data.writer.factory.default";

  /** The singleton instance */
  private static WriterFactorySelector instance;

  /** The resource bundle */
  private static ResourceBundle bundle;

  /** The default factory */
  private WriterFactory defaultFactory;

  /** The factory list. */
  private Map factories = new Hashtable(1);

  /**
   * Private constructor.
   */
  private WriterFactorySelector() {
    // First find the default factory, either through a system property, or through
    // the local writer factory; this will be overridden later if set in the bundle as
    // the default factory
    WriterFactory localDefault = null;

    String defaultClass = System.getProperty(DEFAULT_FACTORY_KEY);
    if (StringUtils.isNotBlank(defaultClass)) {
      localDefault = loadFactory(defaultClass);

      // Special check for null factory
      if (localDefault == NullWriterFactory.getInstance()) {
        // Identity comparison works because loadFactory returns this same stub instance on any
        // load failure, so this also warns after a bad class name.
        log.warn("The 'null' writer factory is now the default one - commands are "
            + "then not sent to devices");
      }
    } else {
      try {
        // Any failure getting the local factory, not just checked ones, falls back to the null
        // factory so a default always exists.
        localDefault = LocalWriterFactory.getInstance();
      } catch (Exception e) {
        if (log.isWarnEnabled()) {
          log.warn("Unable to use the local default factory - using the "
              + "'null' one; problem is: " + e.getMessage());
        }

        localDefault = NullWriterFactory.getInstance();
      }
    }

    try {
      // See if a resource bundle can be found
      URL url = ConfigurationUtils
          .locate(WRITER_FACTORY_RESOURCE_BUNDLE_FULL_NAME);

      if (url != null) {
        // The bundle is loaded only when the properties file is found on the configured locations;
        // getBundle may still fail and is handled by the MissingResourceException catch.
        bundle = ResourceBundle.getBundle(WRITER_FACTORY_RESOURCE_BUNDLE);

        if (log.isInfoEnabled()) {
          log.info("Loading writer factories from bundle " + url);
        }

        WriterFactory factory = null;

        // Load all the factories specified
        Enumeration enumeration = bundle.getKeys();

        while (enumeration.hasMoreElements()) {
          // For each key, load the given class name
          String key = (String) enumeration.nextElement();
          factory = loadFactory(bundle.getString(key));

          // This may put the default key before setDefaultFactory runs, so that call finds
          // defaultFactory still null and logs no override warning.
          factories.put(key, factory);

          // And check if it's the default factory; the system property takes precedence
          if (key.equals(DEFAULT_FACTORY_KEY) && StringUtils.isBlank(defaultClass)) {
            setDefaultFactory(factory);
          }
        }

        if (log.isInfoEnabled()) {
          log.info("Finished loading writer factories from bundle "
              + WRITER_FACTORY_RESOURCE_BUNDLE);
        }
      }
    } catch (MissingResourceException e) {
      // Nullify bundle
      bundle = null;
    }

    // If there is no bundle, or no default key found, then set the default one from the
    // local one
    if (defaultFactory == null) {
      // Reached when there is no bundle, the bundle lacks the default key, or the system property
      // was set; localDefault is never null here since loadFactory and the fallbacks never return
      // null.
      setDefaultFactory(localDefault);
    }
  }

  /**
   * Returns the value of the instance.
   * 
   * @return the WriterFactorySelector instance.
   */
  public static WriterFactorySelector getInstance() {
    // The check and assignment are not synchronized, so concurrent first calls can each build a
    // selector and repeat the bundle loading.
    if (instance == null) {
      instance = new WriterFactorySelector();
    }

    return instance;
  }

  /**
   * Sets the default writer factory.
   * 
   * @param factory the factory to set as default
   */
  public void setDefaultFactory(WriterFactory factory) {
    // The warning fires whenever a different factory replaces an existing default, including calls
    // made after construction.
    if (defaultFactory != null && defaultFactory != factory
        && log.isWarnEnabled()) {
      log.warn("Overriding the resource bundle default value factory ["
          + defaultFactory + "] by " + factory);
    }

    if (factory != null) {
      // Override default factory
      defaultFactory = factory;

      // Put in the map
      factories.put(DEFAULT_FACTORY_KEY, defaultFactory);
    } else {
      // A null argument clears the default, so getWriterFactory() and the default key lookup both
      // return null afterwards.
      defaultFactory = null;
      factories.remove(DEFAULT_FACTORY_KEY);
    }
  }

  /**
   * Returns the default writer factory.
   * 
   * @return the default writer factory.
   */
  public WriterFactory getWriterFactory() {
    return defaultFactory;
  }

  /**
   * Gets the writer factory given a key or <code>null</code> if no such factory exists.
   * 
   * @param key the name of the factory to retrieve.
   * @return the factory instance, or <code>null</code> if not existing.
   */
  public WriterFactory getWriterFactory(String key) {
    // A null key returns null here rather than reaching the Hashtable, whose get would throw on
    // null.
    if (key != null) {
      return (WriterFactory) factories.get(key);
    }

    return null;
  }

  /**
   * Loads a given factory from a given class name.
   * 
   * @param factoryClassName the name of the writer factory class to load
   * @return the factory object.
   */
  private static WriterFactory loadFactory(String factoryClassName) {
    // Every failure path below leaves this stub in place, so this method never returns null; a bad
    // class name degrades to the null factory with only an error logged.
    WriterFactory factory = NullWriterFactory.getInstance();

    if (StringUtils.isNotBlank(factoryClassName)) {
      try {
        // See if it's a singleton class; in that case, use getInstance() method instead
        Class factoryClass = Class.forName(factoryClassName);

        try {
          // A public no-arg constructor is used directly; a private one throws
          // IllegalAccessException, and only then is a static getInstance() tried as a singleton
          // fallback.
          factory = (WriterFactory) factoryClass.newInstance();
        } catch (IllegalAccessException e) {
          // See if it's possibly a singleton pattern
          try {
            Method getInstanceMethod = factoryClass.getDeclaredMethod(
                "getInstance", new Class[] {});

            try {
              // The null target works only because getInstance() is expected to be static; an
              // instance method would fail and be reported as an InstantiationException.
              factory = (WriterFactory) getInstanceMethod.invoke(null, new Object[] {});
            } catch (ClassCastException cce) {
              throw new InstantiationException(
                  "Unable to use the getInstance() singleton pattern "
                      + "(not returning an object with the right interface): "
                      + cce.getMessage());
            } catch (IllegalArgumentException iae) {
              throw new InstantiationException(
                  "Unable to use the getInstance() singleton pattern: " + iae.getMessage());
            } catch (IllegalAccessException iae) {
              throw new InstantiationException(
                  "Unable to use the getInstance() singleton pattern: " + iae.getMessage());
            } catch (InvocationTargetException ite) {
              throw new InstantiationException(
                  "Unable to use the getInstance() singleton pattern: " + ite.getMessage());
            }
          } catch (SecurityException se) {
            throw new InstantiationException("Got a security exception: "
                + se.getMessage());
          } catch (NoSuchMethodException nsme) {
            throw new InstantiationException(
                "Unable to use the singleton getInstance() pattern: " + nsme.getMessage());
          }
        }
      } catch (ClassNotFoundException cnfe) {
        if (log.isErrorEnabled()) {
          log.error("Unable to find writer class with name " + factoryClassName
              + ". Using a default stub", cnfe);
        }
      } catch (InstantiationException ie) {
        if (log.isErrorEnabled()) {
          log.error("Unable to create writer class with name " + factoryClassName
              + ". Using a default stub", ie);
        }

      }

    }

    return factory;
  }

}

/*
 * Adjusts log4j logger levels at runtime and exposes that control as a JMX MBean. A lazily created
 * singleton registers itself with the MBean server. It then applies levels from an optional
 * classpath resource named by a system property, and from a ".dyn" file beside the main log4j
 * configuration. Levels set through setDynamicLoggerLevel are kept in a shared map, which
 * saveDynamicLoggerLevel writes back to the ".dyn" file so the next construction reapplies them.
 */
package com.briberia.commons.logging;

import com.briberia.commons.management.MBeanUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class Log4jManager implements Log4jManagerMBean {

	private static final Log log = LogFactory.getLog(Log4jManager.class);

	private static Log4jManager instance;

	private File dynamicConfig;

	private Map dynamicConfigContent = new Hashtable();

	/**
	 * Registration failures are only logged, so construction goes on and levels are still loaded.
	 */
	private Log4jManager() {
		try {
			MBeanUtils.registerMBean(this, Log4jManagerMBean.MBEAN_NAME, Log4jManagerMBean.class);
		} catch (NotCompliantMBeanException ex) {
			log.error("Cannot instanciate our Log4jManagerMBean!", ex);
		} catch (InstanceAlreadyExistsException ex) {
			log.error("The Log4jManagerMBean already Exists", ex);
		} catch (MBeanRegistrationException ex) {
			log.error("Problem occured while registering our Log4jManagerMBean", ex);
		} catch (MalformedObjectNameException ex) {
			log.error("The name of our Log4jManagerMBean is not valid!", ex);
		}

		String commonLoggerConfig = System.getProperty("log4j.configuration.commonlevels");

		if (commonLoggerConfig != null) {

			InputStream in = this.getClass().getClassLoader().getResourceAsStream(commonLoggerConfig);

			if (in != null) {

				try {

					BufferedReader reader = new BufferedReader(new InputStreamReader(in));

					String s;

					while ((s = reader.readLine()) != null) {

						// A kept line without "=" makes parts[1] throw; the catch below then stops
						// reading the rest of the file.
						if (s.trim().length() > 0 && !s.startsWith("#")) {

							String[] parts = s.split("=");

							setLoggerLevelNoRegex(parts[0], parts[1]);

						}

					}

				} catch (Exception e) {
					log.error("Error while loading common logger levels", e);
				}

			} else {
				log.error("Cannot load common logger levels since '" + commonLoggerConfig + "' cannot be found.");
			}

		}

		try {

			// Defaults to log4j.properties. The resource URL must point to a plain file, since
			// building a File from a jar URI throws and lands in the outer catch.
			String loggerConfig = System.getProperty("log4j.configuration", "log4j.properties");

			URL loggerConfigLocation = this.getClass().getClassLoader().getResource(loggerConfig);

			if (loggerConfigLocation != null && StringUtils.isNotBlank(loggerConfigLocation.toString())) {

				File configFile = new File(loggerConfigLocation.toURI());

				// For example, /conf/log4j.properties gives /conf/log4j.properties.dyn.
				// dynamicConfig stays null when the resource is missing, which makes saving do
				// nothing.
				dynamicConfig = new File(configFile.getAbsolutePath() + ".dyn");

				if (dynamicConfig.exists()) {

					try {

						BufferedReader reader = new BufferedReader(new FileReader(dynamicConfig));

						String s;

						while ((s = reader.readLine()) != null) {

							if (s.trim().length() > 0 && !s.startsWith("#")) {

								String[] parts = s.split("=");

								setLoggerLevelNoRegex(parts[0], parts[1]);

								// Loaded entries are kept so that a later save writes them back
								// together with newly set ones.
								dynamicConfigContent.put(parts[0], parts[1]);

							}

						}

					} catch (Exception e) {

						log.error("Error while loading dynamic loggers levels", e);

					}

				}

			}

		} catch (Exception e) {

			log.error("Cannot load dynamic logger levels", e);

		}
	}

	/**
	 * Not synchronized; the first call builds the instance and registers the MBean.
	 */
	public static Log4jManager getInstance() {
		if (instance == null) {
			instance = new Log4jManager();
		}
		return instance;
	}

	/**
	 * "com.foo.*" becomes "com\.foo\..*". That pattern matches "com.foo.Bar" but not "com.foo",
	 * because matches needs the whole name to fit.
	 */
	private List getLoggers(final String aLoggerNameRegex) {

		String regex = aLoggerNameRegex;

		regex = regex.replaceAll("\\.", "\\\\.");

		regex = regex.replaceAll("\\*", ".*");

		List loggersMatching = new ArrayList();

		Enumeration loggers = LogManager.getCurrentLoggers();

		while (loggers.hasMoreElements()) {

			Logger logger = (Logger) loggers.nextElement();

			if (logger.getName().matches(regex)) {
				loggersMatching.add(logger);
			}

		}

		return loggersMatching;

	}

	/**
	 * Changes here are not remembered for saving. Level.toLevel turns an unknown name into DEBUG.
	 */
	public void setLoggerLevel(final String aLoggerNameRegex, final String aLevelName) {

		String regex = aLoggerNameRegex;

		regex = regex.replaceAll("\\.", "\\\\.");

		regex = regex.replaceAll("\\*", ".*");

		boolean loggerFound = false;

		Enumeration loggers = LogManager.getCurrentLoggers();

		while (loggers.hasMoreElements()) {

			Logger logger = (Logger) loggers.nextElement();

			if (logger.getName().matches(regex)) {

				logger.setLevel(Level.toLevel(aLevelName));

				loggerFound = true;

			}

		}

		if (loggerFound == false) {
			// The message quotes the converted regex, not the caller's pattern.
			throw new IllegalArgumentException("No logger match '" + regex + "' regex.");
		}

	}

	/**
	 * LogManager.getLogger creates the logger if it is absent, so names read from files need not
	 * exist yet.
	 */
	private void setLoggerLevelNoRegex(final String aLoggerName, final String aLevelName) {

		Logger logger = LogManager.getLogger(aLoggerName);

		logger.setLevel(Level.toLevel(aLevelName));

	}

	/**
	 * A pattern matching nothing does nothing and throws nothing. The map key is each matched
	 * logger's full name, not the pattern.
	 */
	public void setDynamicLoggerLevel(final String aLoggerNameRegex, final String aLevelName) {

		Level level = Level.toLevel(aLevelName);

		List loggers = this.getLoggers(aLoggerNameRegex);

		for (int x = 0; x < loggers.size(); x++) {

			Logger logger = (Logger) loggers.get(x);

			logger.setLevel(level);

			dynamicConfigContent.put(logger.getName(), aLevelName);
		}

	}

	/**
	 * Rewrites the file with one name=level line per remembered entry, in the map's iteration
	 * order.
	 */
	public void saveDynamicLoggerLevel() throws IOException {

		if (dynamicConfig != null) {

			dynamicConfig.delete();

			FileWriter writer = new FileWriter(dynamicConfig);

			Iterator iter = dynamicConfigContent.entrySet().iterator();

			while (iter.hasNext()) {

				Map.Entry entry = (Map.Entry) iter.next();
				writer.write(entry.getKey() + "=" + entry.getValue() + "\n");

			}

			writer.flush();
			writer.close();

		}

	}

	public String getLoggerLevel(final String aLoggerName) {

		// Only names listed by getLoggerNames are accepted; any other name gets a message string
		// instead of a level.
		if (ArrayUtils.contains(getLoggerNames(), aLoggerName)) {

			Logger logger = LogManager.getLogger(aLoggerName);

			Level level = logger.getLevel();

			// walk up to the first ancestor with an explicit level
			while (level == null) {

				logger = (Logger) logger.getParent();

				level = logger.getLevel();

			}

			return level.toString();

		} else {
			return "The logger doesn't exists.";
		}

	}

	/**
	 * Lists every current logger name, sorted with the default-locale Collator. The root logger is
	 * not in log4j's current loggers, so it is not listed.
	 */
	public String[] getLoggerNames() {

		Enumeration loggers = LogManager.getCurrentLoggers();

		List loggerNames = new ArrayList();

		while (loggers.hasMoreElements()) {

			Logger logger = (Logger) loggers.nextElement();

			loggerNames.add(logger.getName());

		}

		Collections.sort(loggerNames, Collator.getInstance());

		return (String[]) loggerNames.toArray(new String[loggerNames.size()]);

	}

}

/*
 * Starts the desktop client. It configures log4j from a properties file on the classpath, logs the
 * version and platform details, loads the saved settings, and applies the saved log level and look
 * and feel. It then builds one of two main windows on the Swing event thread. The GuiMode setting
 * picks the window both here and in getJFrame, and getJFrame needs main to have loaded the
 * settings first.
 */
package com.briberia.rcp2;

import com.incors.plaf.kunststoff.KunststoffLookAndFeel;
import com.briberia.icontrol.common.gui.plaf.MirandaTheme;
import com.briberia.rcp2.gui.Gui;
import com.briberia.rcp2.gui.GuiModular;
import com.briberia.rcp2.loggingUtils.LoggingLevel;

import java.awt.EventQueue;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Main {
	private static Logger 			log 					= Logger.getLogger(Main.class);
	private static String			LOG4J_CONFIG			= "/com/briberia/rcp2/logging.properties";
	/**
	 * Filled by main from the configuration file, then read by getJFrame and by the start-up
	 * Runnable.
	 */
	private static HashMap<String, String> settings;
					 		
	private static Gui				gui;
	/**
	 * Only the window that matches GuiMode is created; the other field stays null.
	 */
	private static GuiModular		guiModular;
	
	private static final 				String SOFTWARE_VERSION = "2.00 beta-5";
	private static final 				String OS_DETAILS = "Running on OS: " + System.getProperty("os.name") +
									", " + System.getProperty("os.version") + "; " + System.getProperty("os.arch") +
									" architecture at " + System.getProperty("sun.arch.data.model") + "bits.";
	private static final 				String JAVA_DETAILS = "JRE version: " + System.getProperty("java.version") +
									", JRE specification: " + System.getProperty("java.specification.version") +
									"; JVM version: " + System.getProperty("java.vm.version");


	
	/**
	 * Returns null until the event thread has built the window; if the map has no GuiMode entry,
	 * get returns null and equalsIgnoreCase throws.
	 */
	public static JFrame getJFrame() {
		if(settings.get("GuiMode").equalsIgnoreCase("MODULAR")) {
			return guiModular;
		} else {
			return gui;
		}
	}

	public static void main(String[] args) throws IOException {

		// The log4j configuration is loaded before anything else logs, so the start-up messages
		// already use it.
		URL url = Main.class.getResource(LOG4J_CONFIG);
		PropertyConfigurator.configure(url);	
		
		// Create an Uncaught Exception Handler to log any errors
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			private final Logger log = Logger.getLogger(Main.class);
			public void uncaughtException(Thread t, Throwable e) {
				log.fatal("Uncaught exception on Thread: " + t.getName(), e);
			}
		});
		
		// Puts the package's loggers at DEBUG until the saved level replaces it after the
		// configuration file is read.
		LogManager.getLogger("com.briberia.rcp2").setLevel(Level.DEBUG);
		
		log.info("****************************");
		log.info("Application Starting...");
		log.info("Version: " + SOFTWARE_VERSION);
		log.info("****************************");
		log.info(OS_DETAILS);
		log.info(JAVA_DETAILS);
		
		// Read the Configuration file for params and store them for later use.
		settings = ConfigurationFile.loadConfigurationFile();
		
		String savedLogLevel = settings.get("LoggingLevel");
		Level loggingLevel = LoggingLevel.convertLogLevel(savedLogLevel);
		LogManager.getLogger("com.briberia.rcp2").setLevel(loggingLevel);

		try {
			// Each named branch creates the look-and-feel class by name and stores its class
			// loader under "ClassLoader" in the defaults, which Swing uses to load that look and
			// feel's UI classes.
			if(settings.containsKey("LookAndFeel") && settings.get("LookAndFeel").equals("Miranda")) {
				log.info("Loading the 'Miranda' LookAndFeel.");
				Class c = Class.forName("com.briberia.plaf.MirandaLookAndFeel");
				LookAndFeel laf = (LookAndFeel) c.newInstance();
				UIManager.setLookAndFeel(laf);
				UIManager.getLookAndFeelDefaults().put("ClassLoader", c.getClassLoader());
			} else if(settings.containsKey("LookAndFeel") && settings.get("LookAndFeel").equals("MirandaDark")) {
				log.info("Loading the 'Miranda Dark' LookAndFeel");
				Class c = Class.forName("com.incors.plaf.kunststoff.KunststoffLookAndFeel");
				LookAndFeel laf = (LookAndFeel) c.newInstance();
				// The theme is set before setLookAndFeel so the look and feel installs with that
				// theme.
				KunststoffLookAndFeel.setCurrentTheme(new MirandaTheme());
				UIManager.setLookAndFeel(laf);
				UIManager.getLookAndFeelDefaults().put("ClassLoader", c.getClassLoader());
			} else {
				// A missing or unrecognised LookAndFeel value falls back to the platform's system
				// look and feel.
				log.warn("Didn't find a valid LookAndFeel setting, loading system default.");
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			
		} catch (UnsupportedLookAndFeelException e) {
			log.fatal("UnsupportedLookAndFeelException", e);
		} catch (ClassNotFoundException e) {
			log.fatal("ClassNotFoundException", e);
		} catch (InstantiationException e) {
			log.fatal("InstantiationException", e);
		} catch (IllegalAccessException e) {
			log.fatal("IllegalAccessException", e);
		}
		
		// Windows are created on the event dispatch thread, as Swing requires; main returns as
		// soon as this is queued.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				if(settings.get("GuiMode").equalsIgnoreCase("MODULAR")) {
					guiModular = new GuiModular(settings, SOFTWARE_VERSION);
					guiModular.setVisible(true);
				} else {
					gui = new Gui(settings, SOFTWARE_VERSION);
					gui.setVisible(true);
				}
				
			}

		});
		
	}
	
}

package com.briberia.rcp2.loggingUtils;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoggingLevel {
	
	/**
	 * This logger reports the conversion itself, so its output depends on whatever log4j setup
	 * exists when the method runs.
	 */
	private static Logger log = Logger.getLogger(LoggingLevel.class);
	
	/**
	 * Returns an appropriate log4j.Level based on a String value coming from the configuration file.
	 * 
	 * All others default to INFO.
	 * 
	 * Currently support for:
	 * 	OFF:FATAL:SEVERE:ERROR:WARNING:WARN:INFO:CONFIG:FINE:FINER:FINEST:DEBUG:ALL
	 * 
	 * Removing support (at least for now):
	 * 	FINE = TRACE
	 * 
	 * 
	 * @param savedLogLevel the level name read from the configuration, may be null
	 * @return the matching log4j level, INFO if none matches
	 */
	static public org.apache.log4j.Level convertLogLevel(String savedLogLevel){
		{
			// Null is logged here as 'null' and then falls through to the INFO default below.
			log.info("Found a logging level of: '" + savedLogLevel + "'");
			if(savedLogLevel != null){
				// Matching ignores case, so "severe" and "Severe" both work; surrounding
				// whitespace is not trimmed and " INFO" gets the default.
				if(savedLogLevel.equalsIgnoreCase("SEVERE")){
					log.log(Level.INFO, "Setting logging level to: 'ERROR'");
					return Level.ERROR;
				}else if(savedLogLevel.equalsIgnoreCase("WARNING")){
					log.log(Level.INFO, "Setting logging level to: 'WARN'");
					return Level.WARN;
				}else if(savedLogLevel.equalsIgnoreCase("INFO")){
					log.log(Level.INFO, "Setting logging level to: 'INFO'");
					return Level.INFO;
				}else if(savedLogLevel.equalsIgnoreCase("CONFIG")){
					// CONFIG has no log4j counterpart and is folded into INFO.
					log.log(Level.INFO, "Setting logging level to: 'INFO'");
					return Level.INFO;
				}else if(savedLogLevel.equalsIgnoreCase("FINE")){
					// FINE, FINER and FINEST all collapse to DEBUG; log4j TRACE is never returned.
					log.log(Level.INFO, "Setting logging level to: 'DEBUG'");
					return Level.DEBUG;
				}else if(savedLogLevel.equalsIgnoreCase("FINER")){
					log.log(Level.INFO, "Setting logging level to: 'DEBUG'");
					return Level.DEBUG;
				}else if(savedLogLevel.equalsIgnoreCase("FINEST")){
					log.log(Level.INFO, "Setting logging level to: 'DEBUG'");
					return Level.DEBUG;
				}else if(savedLogLevel.equalsIgnoreCase("ALL")){
					log.log(Level.INFO, "Setting logging level to: 'ALL'");
					return Level.ALL;				
				}else if(savedLogLevel.equalsIgnoreCase("OFF")){
					log.log(Level.INFO, "Setting logging level to: 'OFF'");
					return Level.OFF;						
				}else if(savedLogLevel.equalsIgnoreCase("FATAL")){
					log.log(Level.INFO, "Setting logging level to: 'FATAL'");
					return Level.FATAL;					
				}else if(savedLogLevel.equalsIgnoreCase("ERROR")){
					log.log(Level.INFO, "Setting logging level to: 'ERROR'");
					return Level.ERROR;
				}else if(savedLogLevel.equalsIgnoreCase("WARN")){
					log.log(Level.INFO, "Setting logging level to: 'WARN'");
					return Level.WARN;
				}else if(savedLogLevel.equalsIgnoreCase("DEBUG")){
					log.log(Level.INFO, "Setting logging level to: 'DEBUG'");
					return Level.DEBUG;
				}
			}
		}
		// Reached for null and for any unrecognised name, so a typo silently yields INFO rather
		// than an error.
		log.log(Level.INFO, "No logging level found in config file.  Setting logging level to: 'INFO'");
		return Level.INFO;
	}

}

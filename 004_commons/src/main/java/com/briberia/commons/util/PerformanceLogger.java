package com.briberia.commons.util;

import java.util.Map;
import java.util.WeakHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class allows for simple performance logging. To use, simply create one
 * instance of this class for every class you want to use it with. Then use it
 * to log info messages. Afterwards you can easily see how much time things take.
 */
public class PerformanceLogger {

	/** Map of instances. Initially empty. */
	private static Map instances = new WeakHashMap();

	/** Logger. */
	private static Log logger = LogFactory.getLog(PerformanceLogger.class);

	/** The last logged message. */
	private String lastLoggedMsg = "";

	/** The time when the last message was logged. */
	private double lastLoggedMsgTime = 0;

	/** The ID belonging to this logger instance. */
	private String id = "";

	/**
	 * Private constructor. Not to be used. Use getLogger instead.
	 * @param id the id of the logger.
	 */
	private PerformanceLogger(String id) {
		this.id = id;
	}

	/**
	 * Returns a PerformanceLogger instance.
	 * @param id the id of the logger instance.
	 * @return the PerformanceLogger Instance.
	 */
	public static PerformanceLogger getLogger(String id) {
		// The map is not synchronized, so concurrent callers may create two loggers for the same
		// id.
		if (instances.containsKey(id)) {
			return (PerformanceLogger) instances.get(id);
		} else {
			PerformanceLogger logger = new PerformanceLogger(id);
			// WeakHashMap holds the key weakly, so an entry can be dropped once nothing else
			// references the id string, and a later call then creates a fresh logger.
			instances.put(id, logger);
			return logger;
		}
	}

	/**
	 * Logs the message preceeded by the ID used when creating this logger and
	 * remembers the current time, taken by using the MicroTimer, as reference
	 * for the next delta.
	 * @param logMsg the message to be logged.
	 */
	public void log(String logMsg) {
		logInfo(logMsg);

		lastLoggedMsg = logMsg;
		lastLoggedMsgTime = MicroTimer.queryTimer();
	}

	/**
	 * Logs the message preceeded by the ID used when creating this logger,
	 * together with the time passed since the last logged message. The
	 * time is taken by using the MicroTimer.
	 * @param logMsg the message to be logged.
	 */
	public void logDelta(String logMsg) {
		// A time of 0 means nothing has been logged since creation or reset(), so the first call
		// logs without a delta.
		if (lastLoggedMsgTime == 0) {
			log(logMsg);
		} else {
			double currentTime = MicroTimer.queryTimer();
			double delta = currentTime - lastLoggedMsgTime;
			// The unit is milliseconds only in low-resolution mode, where MicroTimer falls back to
			// currentTimeMillis.
			logInfo(logMsg + " <-> " + delta + "ms since: \"" + lastLoggedMsg + "\"");

			lastLoggedMsg = logMsg;
			lastLoggedMsgTime = currentTime;
		}

	}

	/**
	 * Logs the message.
	 * @param msg the message.
	 */
	private void logInfo(String msg) {
		logger.info(id + ": " + msg);
	}

	/**
	 * Resets the time counters.
	 */
	public void reset() {
		lastLoggedMsg = "";
		lastLoggedMsgTime = 0;
	}

}

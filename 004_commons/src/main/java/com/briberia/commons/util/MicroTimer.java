/*
 * Supplies a timestamp for measuring elapsed time, from a native library when it loads and
 * initializes, otherwise from the system millisecond clock.
 */
package com.briberia.commons.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MicroTimer {
	private static Log logger = LogFactory.getLog(MicroTimer.class);
	
	@SuppressWarnings("unused")
	private long mFrequency = 1;
	private static boolean sIsHiRes = false;
	
	static {
		try {
			System.loadLibrary("MicroTimer");
			// Any Throwable, such as a missing library, falls back to the millisecond clock.
			sIsHiRes = InitializeTimerN();
		} catch (Throwable e) {
			logger.info("Unable to load MicroTimer native library, works in low res mode...");
			sIsHiRes = false;
		}
	}
	
	private static native boolean InitializeTimerN();
	private static native double QueryTimerN();
	
	
	public static boolean isHiRes() {
		return sIsHiRes;
	}
	
	public static double queryTimer() {
		if (sIsHiRes) {
			return QueryTimerN(); 
		} else {
			return System.currentTimeMillis();
		}
	}
}

package com.briberia.icontrol.scheduling.management;

import com.briberia.icontrol.scheduling.core.ScheduleTimeFactory;

/**
 * Holds the clocks of the scheduler.
 */
public class ScheduleTimeManager {

	/** The system clock. */
	public static class DefaultTimeFactory implements ScheduleTimeFactory {

		public long getCurrentTime() {
			// This is wall-clock time, so it jumps when the system clock is changed.
			return System.currentTimeMillis();
		}
	}
}

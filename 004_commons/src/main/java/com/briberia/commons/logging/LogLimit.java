package com.briberia.commons.logging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class that limits the amount of occurrences that an event can be filtered.
 * <p>
 * A maximum number of occurrences is allowed per period of time
 * <p>
 * The events must to be logged with the following code.
 * <pre>
 * if (limit.allowLog(System.currentTimeMillis()) )
 * {
 *       log.debug("...");
 * <pre>
 * <p>
 * This class is thread safe.
 */
public final class LogLimit {
	
	public static final long ONE_SECOND = 1000L;
	public static final long ONE_MINUTE = 60 * ONE_SECOND;
	public static final long TEN_MINUTES = 10 * ONE_MINUTE;
	
	private final int maxCount;
	private final long period;
	/**
	 * Times of allowed calls, oldest first as long as callers pass non-decreasing times; purge
	 * relies on that order.
	 */
	private final List<Long> occurrences = new ArrayList<Long>();
	
	/**
	 * Creates a limit of events occurrences per the period of time.
	 * @param maxCount The maximum number of occurrences of the event per period.
	 * @param period The period of time in millis.
	 */
	public LogLimit( int maxCount, final long period ) {
		this.maxCount = maxCount;
		this.period = period;
	}
	
	/**
	 * Returns true if it can log another occurrence of an event.
	 * @param currentTimeMillisecond The time of the occurrence in millis.
	 */
	public synchronized boolean allowLog( final long currentTimeMillisecond ) {
		// Sliding window: with maxCount 3 and period 1000, calls at 0, 100 and 200 pass, 300 is
		// refused, and 1100 passes once 0 is purged. Refused calls are not recorded. A maxCount of
		// 0 or less refuses every call.
		purge(currentTimeMillisecond);

		if ( occurrences.size() < maxCount )
		{
			occurrences.add(currentTimeMillisecond);
			return true;
		}else
		{
			return false;
		}
	}

	/**
	 * Returns true if it can log another occurrence of an event.
	 */
	public boolean allowLog( ) {
		return allowLog(System.currentTimeMillis());	
	}
	
	private synchronized void purge( final long currentTimeMillisecond ) {
		final long periodStart = currentTimeMillisecond - period;

		for ( final Iterator<Long> occurrenceIterator = occurrences.iterator(); occurrenceIterator.hasNext(); )
		{
			final long occurrence = occurrenceIterator.next();
			// Stops at the first occurrence still inside the window; an occurrence exactly one
			// period old is kept.
			if (occurrence >= periodStart) break;
			occurrenceIterator.remove();
		}		
	}
}

package com.briberia.monako.data;

import com.briberia.commons.filters.IncrementalDebouncer;
import com.briberia.commons.filters.TimeBasedDebouncer;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper used to create a debouncer according to a set of {@link State}. Each possible
 * {@link State} is matched on its state name.
 *
 */
public abstract class FilterHelper {

	/**
	 * The private constructor blocks instantiation and subclassing outside this class, so only the
	 * static factories are used.
	 */
	private FilterHelper() {
	}


	/**
	 * Searches the normal and error state values in the supplied set of {@link State} and returns a 
	 * corresponding instance of {@link IncrementalDebouncer}. 
	 */
	public static IncrementalDebouncer newIncrementalDebouncer(State [] states, int initialState,
			int onDelay, int offDelay) {
		// These defaults are used when states has no "normal" entry or no "error" or "critical"
		// entry.
		byte normalValue = 1;
		byte errorValue = 0;
		
		int matchCount = 0;
		boolean normalFound = false;
		boolean errorFound = false;
		// The loop stops once both a "normal" and an error state have been found. Further entries
		// of an already matched kind do not count as a new match.
		for (int i=0; i<states.length && matchCount<2; i++) {
			if (states[i].getName().equals("normal")) {
				normalValue = states[i].getKey(); 
				if (!normalFound) {
					normalFound = true;
					matchCount++;
				}
			} else if (states[i].getName().equals("error") ||
					   states[i].getName().equals("critical")) {
				// "critical" and "error" both map to the same error value. The value is passed
				// twice to the debouncer.
				errorValue = states[i].getKey();
				if (!errorFound) {
					errorFound = true;
					matchCount++;
				}
			}
		}
		
		IncrementalDebouncer filteredStateProperty = new IncrementalDebouncer(
				normalValue,
				errorValue,
				errorValue,
				initialState,
				onDelay, 
				offDelay);
		
		return filteredStateProperty;
	}
	
	/**
	 * Searches the normal, error and critical state values in the supplied set of {@link State}
	 * and returns a corresponding instance of {@link TimeBasedDebouncer}.
	 * @param states
	 * @return
	 */
	public static TimeBasedDebouncer newTimeBasedDebouncer(State[] states) {
		List errorValuesList = new ArrayList();
		List okValuesList = new ArrayList();
		
		for (int i=0; i<states.length; i++) {
			// Null entries are skipped here, but newIncrementalDebouncer does not skip them.
			if (states[i] == null) {
				continue;
			}
			if (states[i].getName().equals("error") ||
				states[i].getName().equals("critical")) {
						errorValuesList.add(Integer.valueOf(states[i].getKey()));
			} else if (states[i].getName().equals("normal")) {
				okValuesList.add(Integer.valueOf(states[i].getKey()));
			}
		}
		// The first "normal" key is the initial value, so states must contain at least one
		// "normal" entry or get(0) throws IndexOutOfBoundsException.
		TimeBasedDebouncer filter = new TimeBasedDebouncer(errorValuesList, okValuesList, 
				(Integer)okValuesList.get(0));
		
		return filter;
	}
	
	
}

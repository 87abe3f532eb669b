/*
 * Orders TimerValue items by name in case-sensitive String order, for sorting.
 */
package com.briberia.medit.plugins.action.util;

import java.util.Comparator;

public class TimerValueComparator implements Comparator<TimerValue> {

    public int compare(TimerValue o1, TimerValue o2) {
    	return o1.getName().compareTo(o2.getName());
    }

}

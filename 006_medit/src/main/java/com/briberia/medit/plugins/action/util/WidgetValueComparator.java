/*
 * Orders WidgetValue items by getValue(), the same order as WidgetValue.compareTo.
 */
package com.briberia.medit.plugins.action.util;

import java.util.Comparator;

public class WidgetValueComparator implements Comparator<WidgetValue> {

    public int compare(WidgetValue o1, WidgetValue o2) {
    	return o1.getValue().compareTo(o2.getValue());
    }

}

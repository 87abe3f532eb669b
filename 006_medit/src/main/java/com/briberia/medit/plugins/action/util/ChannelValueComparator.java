/*
 * Orders ChannelValue items by name in case-sensitive String order, for sorting.
 */
package com.briberia.medit.plugins.action.util;

import java.util.Comparator;

public class ChannelValueComparator implements Comparator<ChannelValue> {

    public int compare(ChannelValue o1, ChannelValue o2) {
    	return o1.getName().compareTo(o2.getName());
    }

}

/*
 * Orders beans by the natural ordering of their friendly names, for sorting by name.
 */
package com.briberia.medit.util;

import com.briberia.monako.data.bean.Bean;

import java.util.Comparator;

public class BeanFriendlyNameComparator implements Comparator<Bean> {

	@Override
	public int compare(Bean o1, Bean o2) {
		return o1.getFriendlyName().compareTo(o2.getFriendlyName());
	}

}

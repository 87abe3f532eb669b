package com.briberia.medit.plugins.action.util;

import com.briberia.monako.data.bean.Bean;

import java.util.Comparator;

/**
 * A comparator used to sort two beans using their friendly name.
 * 
 */
public class BeanFriendlyNameComparator implements Comparator<Bean> {

	/**
	 * Compares two beans for order based on their friendly name.
	 * 
	 * @param b1 a bean
	 * @param b2 a bean
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare( Bean b1, Bean b2) {
		// Orders beans by case-sensitive friendly name; a null name on either bean throws.
		return b1.getFriendlyName().compareTo(b2.getFriendlyName());
	}
}

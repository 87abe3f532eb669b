package com.briberia.medit.plugins.l2f;

import com.l2fprod.common.propertysheet.Property;
import com.briberia.commons.util.NumericalStringComparator;

/**
 * Sorts properties with an index first, ordered by index; the others are
 * compared by display name.
 */
public class MirandaPropertySortingComparator extends NumericalStringComparator {

	/**
	 * Equal indexes compare as equal without looking at names. Objects that are not Property
	 * instances fail the cast when both lack an index.
	 */
	public int compare (Object o1, Object o2) {
		Integer i1 = null;
		Integer i2 = null;
		
		if (o1 instanceof MirandaDefaultProperty) {
			i1 = ((MirandaDefaultProperty)o1).getIndex();
		}
		
		if (o2 instanceof MirandaDefaultProperty) {
			i2 = ((MirandaDefaultProperty)o2).getIndex();
		}
		
		// properties with indexes first
		if (i2 != null && i1 == null) {
			return 1;
		} else if (i2 == null && i1 != null) {
			return -1;
		}
		
		if (i1 != null && i2 != null) {
			return i1.compareTo(i2);
		} else {
			// Only pairs with no index reach here; mixed pairs have already returned.
			return super.compare(((Property)o1).getDisplayName(), ((Property)o2).getDisplayName());
		}
	}
}

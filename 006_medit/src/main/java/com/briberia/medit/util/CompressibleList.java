/*
 * List with a fixed number of slots, all null at first, whose size() and toArray() count only the
 * slots that hold a value.
 */
package com.briberia.medit.util;

import java.util.ArrayList;

public class CompressibleList extends ArrayList {
	public CompressibleList(int initialCapacity) {
		super(initialCapacity);
		// Filling with nulls makes every index below initialCapacity valid for set(i, x). Example:
		// with capacity 5, after set(2, x), size() is 1 and toArray() returns [x].
		for (int i = 0; i < initialCapacity; i++) {
			add(null);
		}
	}

	/*
	 * Computes the actual size, counting only the non-null elements.
	 */
	private int activeSize() {
		int activeCount = 0;
		// Loops over super.size(), the total slot count, because the overridden size() reports
		// only filled slots.
		for (int i = 0; i < super.size(); i++) {
			if (get(i) != null) {
				activeCount++;
			}
		}
		return activeCount;
	}

	public Object[] toArray() {
		int currentPos = 0;
		Object[] toReturn = new Object[activeSize()];
		for (int i = 0; i < super.size(); i++) {
			if (get(i) != null) {
				toReturn[currentPos++] = get(i);
			}
		}
		return toReturn;
	}

	public int size() {
		return activeSize();
	}
}

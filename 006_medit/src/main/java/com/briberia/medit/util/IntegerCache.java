package com.briberia.medit.util;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * This class manages a cache of integers. 
 * The interface of this class allow to get and release the value of an index
 * to be used as the index of a list.
 * This can be used, for example, to assign an Id to a new entity to be inserted
 * into a list, or to dispose the index of an entity to be removed from a list. 
 */
public class IntegerCache {
	static Logger logger = Logger.getLogger(IntegerCache.class);
	
	/**
	 * A TreeSet needs mutually comparable elements, so indexList and every later argument must be
	 * Integers.
	 */
	private Set indexSet = new TreeSet();
	private Integer minIndex;

	/**
	 * Creates a new IntegerCache locking all indexes included into indexList.
	 * @param indexList the list of indexes to be locked in the cache.
	 * @param minIndex  the lowest index that can be returned by takeNextFreeIndex().
	 */
	public IntegerCache(List indexList, Integer minIndex) {
		super();
		this.minIndex = minIndex;
		for (int i = 0; i < indexList.size(); i++) {
			// Duplicates are logged and kept only once.
			if (indexSet.contains(indexList.get(i))) {
				logger.error("index=" + indexList.get(i) + " is already present, not adding it again");
			} else {
				indexSet.add(indexList.get(i));
			}
		}
	}
	
	/**
	 * Finds a valid index and lock it.
	 * Starting from the value of minIndex, we search for an index not locked into
	 * the cache, lock it into the cache and return the index value as a return parameter.
	 * The index set is a TreeSet, which enforces uniqueness between the contained elements
	 * and also sorts the elements into natural order.
	 * 
	 * We start from minIndex. 
	 * If the value does not appear into the cache yet, it will be inserted and returned.
	 * Otherwise the value will be incremented till a not used value is found.
	 * The values are ascending in order to number the elements into a list having no holes.
	 *   
	 * @return an index that is not present into the cache.
	 */
	public Integer takeNextFreeIndex() {
		boolean containsIndex = true;
		// minIndex must not be null, because TreeSet.contains(null) throws NullPointerException.
		Integer candidateIndex = minIndex;
		
		// Returns the lowest free index at or above minIndex, so released indexes are reused
		// first. E.g. with {0,1,3} and minIndex 0 it returns 2, then 4. The loop ends because the
		// set is finite.
		while (containsIndex) {
			containsIndex = contains(candidateIndex);
			if (containsIndex) {
				candidateIndex = new Integer(candidateIndex.intValue() + 1);
			} 
		}
		
		indexSet.add(candidateIndex);
		
		return candidateIndex;
	}

	/**
	 * Remove from the cache the passed index to release it.
	 * @param index the index to be removed from the cache
	 */
	public void releaseIndex(Integer index) {
		// Releasing an index that is not held does nothing.
		indexSet.remove(index);
	}
	
	/**
	 * Check whether the passed index appears into the cache.
	 * @param  index the Integer to be checked as an element of the cache.
	 * @return true if the index is an element of the cache, 
	 *         false otherwise. 
	 */
	public boolean contains(Integer index) {
		boolean contains = false;
		if (indexSet.contains(index)) {
			contains = true;
		}
		return contains;
	}
	
	/**
	 * Returns the number of elements contained into the cache.
	 * 
	 * @return the number of elements contained into the cache.
	 */
	public int size() {
		return indexSet.size();
	}
}

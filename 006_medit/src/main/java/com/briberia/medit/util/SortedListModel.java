/*
 * Swing list model backed by a TreeSet, so entries stay sorted by natural order or by the given
 * comparator. Elements that this order treats as equal are dropped as duplicates. Every change
 * that alters the set fires contentsChanged over the whole range.
 */
package com.briberia.medit.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;

public class SortedListModel extends AbstractListModel {

	SortedSet model;

	public SortedListModel()
	{
		model = new TreeSet();
	}
	
	public SortedListModel(Comparator comparator) {
		model = new TreeSet(comparator);
	}

	// ListModel methods
	public int getSize() {
		// Return the model size
		return model.size();
	}

	/**
	 * Copies the set to an array on every call. An index out of range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Object getElementAt(int index) {
		// Return the appropriate element
		return model.toArray()[index];
	}


	public void add(Object element) {
		if (model.add(element)) {
			fireContentsChanged(this, 0, getSize());
		}
	}

	/**
	 * Fires the event even when every element was already present.
	 */
	public void addAll(Object elements[]) {
		List c = Arrays.asList(elements);
		model.addAll(c);
		fireContentsChanged(this, 0, getSize());
	}

	public void clear() {
		model.clear();
		fireContentsChanged(this, 0, getSize());
	}

	public boolean contains(Object element) {
		return model.contains(element);
	}

	/**
	 * first and last throw NoSuchElementException on an empty model.
	 */
	public Object firstElement() {
		// Return the appropriate element
		return model.first();
	}

	/**
	 * Removing through this iterator changes the set without firing any event.
	 */
	public Iterator iterator() {
		return model.iterator();
	}

	public Object lastElement() {
		// Return the appropriate element
		return model.last();
	}

	public boolean removeElement(Object element) {
		boolean removed = model.remove(element);
		if (removed) {
			fireContentsChanged(this, 0, getSize());
		}
		return removed;
	}


}

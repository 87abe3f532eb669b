/*
 * Wraps a List and forwards almost every call to it, but lets positional add, addAll and set
 * target indices past the current end by first padding the backing list with nulls. Reads,
 * removals and iteration go straight to the backing list, so get beyond the size still fails
 * there. The list given to the constructor is used directly, not copied, so changes through either
 * reference show in both.
 */
package com.briberia.commons.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ResizeableList implements List, Serializable {

	private List internal;
	
	public ResizeableList() {
		this(new ArrayList());
	}
	
	public ResizeableList(int size) {
		this(new ArrayList(size));
	}
	
	public ResizeableList(List backingList) {
		internal = backingList;
	}
	
	// Pads the list with nulls so that the given index exists.
	private void resize(int index) {
		if(index >= size()) {
			// Example: size 2 and index 4 give toAdd 3, ending at size 5 so that index 4 exists.
			int toAdd = index - size() + 1;
			// The != test relies on toAdd being at least one, which holds inside this branch
			// because index >= size.
			for(int i=0; i!=toAdd; i++) {
				internal.add(null);
			}
			
		}
	}
	
	public void add(int index, Object element) {
		if(index < 0) {
			throw new IndexOutOfBoundsException("index = "+index);
		}
		
		// Padding runs up to index exclusive, so the insert places the element at index.
		// As a result, adding at index 5 to an empty list produces size 6 with the element at 5.
		resize(index-1);
		
		internal.add(index, element);
	}

	public boolean add(Object element) {
		return internal.add(element);
	}

	public boolean addAll(Collection c) {
		return internal.addAll(c);
	}

	public boolean addAll(int index, Collection c) {
		if(index < 0) {
			throw new IndexOutOfBoundsException("index = "+index);
		}
		
		// The list is padded so that index is a valid insert position, which leaves
		// no trailing nulls after the inserted elements.
		resize(index-1);
		
		return internal.addAll(index, c);
	}

	public void clear() {
		internal.clear();
	}

	public boolean contains(Object object) {
		return internal.contains(object);
	}

	public boolean containsAll(Collection c) {
		return internal.containsAll(c);
	}

	public Object get(int index) {
		// No padding here, so an index at or past the size fails in the backing list.
		return internal.get(index);
	}

	public int indexOf(Object object) {
		return internal.indexOf(object);
	}

	public boolean isEmpty() {
		return internal.isEmpty();
	}

	public Iterator iterator() {
		return internal.iterator();
	}

	public int lastIndexOf(Object object) {
		return internal.lastIndexOf(object);
	}

	public ListIterator listIterator() {
		return internal.listIterator();
	}

	public ListIterator listIterator(int index) {
		return internal.listIterator(index);
	}

	public Object remove(int index) {
		return internal.remove(index);
	}

	public boolean remove(Object object) {
		return internal.remove(object);
	}

	public boolean removeAll(Collection c) {
		return internal.removeAll(c);
	}

	public boolean retainAll(Collection c) {
		return internal.retainAll(c);
	}

	public Object set(int index, Object object) {
		if(index < 0) {
			throw new IndexOutOfBoundsException("index = "+index);
		}
		// Padding makes index valid for set, so on an empty list set(2, x) first adds three nulls,
		// then returns the replaced null and leaves size 3.
		resize(index);
		
		return internal.set(index, object);
	}

	public int size() {
		return internal.size();
	}

	public List subList(int fromIndex, int toIndex) {
		return internal.subList(fromIndex, toIndex);
	}

	public Object[] toArray() {
		return internal.toArray();
	}

	public Object[] toArray(Object[] array) {
		return internal.toArray(array);
	}

	@Override
	public String toString() {
		StringBuffer toString = new StringBuffer();
		
		toString.append("OptionList: ");
		
		Object element;
		Iterator iter = iterator();
		while(iter.hasNext()) {
			element = iter.next();
			
			if(element != null) {
				// Each element goes on its own indented line with its runtime class name, while a
				// null element prints as a bare unindented line.
				toString.append("\n  "+element.getClass().getName()+": "+element);
			} else {
				toString.append("\nnull");
			}
		}
		
		return toString.toString();
	}
}

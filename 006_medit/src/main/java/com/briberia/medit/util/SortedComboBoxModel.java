package com.briberia.medit.util;

import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model that keeps its elements in the order of the given comparator: each added
 * element is inserted before the first element that sorts after it.
 */
public class SortedComboBoxModel extends DefaultComboBoxModel {

	private static final long serialVersionUID = 1L;

	private final Comparator comparator;

	public SortedComboBoxModel(Comparator comparator) {
		super();
		this.comparator = comparator;
	}

	public void addElement(Object element) {
		int index = 0;
		// Using <= 0 puts an element after all equal ones, so equal elements keep the order they
		// were added in.
		while (index < getSize() && comparator.compare(getElementAt(index), element) <= 0) {
			index++;
		}
		insertElementAt(element, index);
	}
}

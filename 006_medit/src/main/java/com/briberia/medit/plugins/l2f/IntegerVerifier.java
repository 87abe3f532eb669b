package com.briberia.medit.plugins.l2f;

import com.briberia.medit.gui.utilities.IntegerTextFieldDocumentFilter;

import javax.swing.text.PlainDocument;

/**
 * Document for number fields such as ports: it holds nothing but a whole number from 0 up, or
 * nothing at all; any other edit is refused.
 */
public class IntegerVerifier extends PlainDocument {

	private static final long serialVersionUID = 1L;

	public IntegerVerifier() {
		super();
		// Every edit to the document, typed or pasted, passes through this filter.
		setDocumentFilter(new IntegerTextFieldDocumentFilter(Integer.MAX_VALUE));
	}
}

/*
 * Restricts a string property's text field so that it never holds any of the characters * \ / < >
 * ? " & : |, by swapping in a document that checks every insertion.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.StringPropertyEditor;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class CompositeFriendlynameEditor extends StringPropertyEditor {
	public CompositeFriendlynameEditor() {
	    ((JTextField)editor).setDocument(new CompositeNameVerifier());
	}
	
	public class CompositeNameVerifier extends PlainDocument {
		public void insertString(int offset,  String str, AttributeSet attr) throws BadLocationException {
			if (str == null) {
				return;
			}

			// The candidate text is the current text with the insert placed at offset, so a paste
			// is judged as a whole; for example, inserting "a:b" into "x" rejects all of it, beeps
			// and keeps "x".
			String text = getText(0, getLength());
			// build the resulting string
			String result = text.substring(0, offset) + str +
			text.substring(offset);
			// check the string
			if (isValid(result)) {
				// insert the string
				super.insertString(offset, str, attr);
			}
		}

		public boolean isValid (String text) {
			// invalid characters : \ / < > ? * : | " &
			String regex = ".*(\\*|\\\\|/|<|>|\\?|\"|&|:|\\|).*";
			if (text.matches(regex)) {
				Toolkit.getDefaultToolkit().beep();
				return false;
			}

			return true;
		}
	}
}

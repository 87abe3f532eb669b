/*
 * String property editor for a stream source's friendly name whose text field uses a
 * StreamSourceFriendlyNameVerifier as its document, so all typed text goes into that document.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.StringPropertyEditor;
import com.briberia.medit.plugins.l2f.StreamSourceFriendlyNameVerifier;

import javax.swing.JTextField;

public class StreamSourceFriendlyNameEditor extends StringPropertyEditor {
	
    public StreamSourceFriendlyNameEditor() {
		super();
		StreamSourceFriendlyNameVerifier verifier = new StreamSourceFriendlyNameVerifier();
		((JTextField) editor).setDocument(verifier);
	}
}

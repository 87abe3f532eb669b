/*
 * Shows a value as read-only text: both getValue and setValue turn editing off, so the field
 * becomes read-only once either is called, null is shown as empty text, and other values go
 * through String.valueOf.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.StringPropertyEditor;

import javax.swing.text.JTextComponent;

/**
 * A StringPropertyEditor whose text field cannot be edited
 *
 */
public class UneditableStringPropertyEditor extends StringPropertyEditor {
	@Override
	public Object getValue() {
		((JTextComponent) editor).setEditable( false );
		return ((JTextComponent) editor).getText();
	}

	@Override
	public void setValue(Object newValue) {
		((JTextComponent) editor).setEditable( false );
		if ( newValue == null ) {
			((JTextComponent) editor).setText( "" );
		} else {
			((JTextComponent) editor).setText( String.valueOf( newValue ) );
		}
	}
}

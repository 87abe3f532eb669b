/*
 * Property sheet editor for IP address strings: the constructor installs an IpAddressVerifier as
 * the text field's document, so it holds all typed text.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.StringPropertyEditor;
import com.briberia.medit.plugins.l2f.IpAddressVerifier;

import javax.swing.JTextField;

/**
 * IP address editor.
 */
public class IpAddressPropertyEditor extends StringPropertyEditor {
  public IpAddressPropertyEditor() {
    IpAddressVerifier verifier = new IpAddressVerifier();
    ((JTextField)editor).setDocument(verifier);
  }
}

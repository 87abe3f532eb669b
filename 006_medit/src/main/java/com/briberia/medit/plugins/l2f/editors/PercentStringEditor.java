/*
 * String editor for percentages whose text field only accepts digits optionally ended by one
 * percent sign. getValue adds a missing percent sign, writing the completed text back into the
 * editor before returning it.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.StringPropertyEditor;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * An editor for percentage string values.
 */
public class PercentStringEditor extends StringPropertyEditor {
  private static String PERCENTAGE = "%";
  private static String PIXELS = "px";
  private static String MILLIMETERS = "mm";
  private static String INCHES = "in";

  public PercentStringEditor() {
    ((JTextField) editor).setDocument(new TextVerifier());
  }


  private String oldValue = "";

  public Object getValue() {
    String value = (String) super.getValue();
    if (value.matches("\\d*" + PercentStringEditor.PERCENTAGE)) {
      return value;
    } else {
      // setValue stores the completed text in oldValue, so the completed form is returned: "50"
      // becomes "50%", and empty text becomes "%".
      value = value.concat(PERCENTAGE);
      setValue(value);
      return oldValue;
    }

  }

  @Override
  public void setValue(final Object value) {
    oldValue = (String) value;
    super.setValue(value);
  }

  public class TextVerifier extends PlainDocument {
    @Override
    public void insertString(final int offset, final String str, final AttributeSet attr) throws BadLocationException {
      if (str == null) {
        return;
      }

      final String text = getText(0, getLength());
      if (isValid(text.substring(0, offset) + str + text.substring(offset))) {
        super.insertString(offset, str, attr);
      }
    }

    public boolean isValid(final String str) {


      // Each insert is checked against the whole resulting text: "50%" passes, while "5%0" and
      // "50%%" are refused.
      return str.matches("\\d*" + PercentStringEditor.PERCENTAGE + "?");
    }
  }

}

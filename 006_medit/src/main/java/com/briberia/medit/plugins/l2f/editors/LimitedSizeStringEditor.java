/*
 * String property editor whose text field refuses any edit that would make the text too long or
 * match a forbidden pattern. Each constructor installs a TextLengthVerifier document that checks
 * the full text an insert would produce, beeping and dropping the insert when the check fails.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.StringPropertyEditor;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LimitedSizeStringEditor extends StringPropertyEditor {

  public LimitedSizeStringEditor() {
    ((JTextField) editor).setDocument(new TextLengthVerifier());
  }

  public LimitedSizeStringEditor(final int maxLength) {
    ((JTextField) editor).setDocument(new TextLengthVerifier(maxLength));
  }

  public LimitedSizeStringEditor(final int maxLength, final String regPattern) {
    ((JTextField) editor).setDocument(new TextLengthVerifier(maxLength, regPattern));
  }

  public static class TextLengthVerifier extends PlainDocument {
    private final int maxLength;
    private final String pattern;

    public TextLengthVerifier() {
      maxLength = 8;
      // Default limit is 8 characters; the default pattern matches any text holding a non-word
      // character, so only letters, digits and underscores pass, e.g. "ab_1" is kept and "ab-1" is
      // refused.
      pattern = ".*\\W++.*";
    }

    public TextLengthVerifier(final int maxLength) {
      super();

      this.maxLength = maxLength;
      pattern = ".*\\W++.*";
    }

    public TextLengthVerifier(final int newMaxLength, final String pat) {
      super();

      this.maxLength = newMaxLength;
      pattern = pat;
    }

    @Override
    public void insertString(final int offset, final String str, final AttributeSet attr) throws BadLocationException {
      if (str == null) {
        return;
      }

      final String text = getText(0, getLength());
      // Checks the whole resulting text, not just the inserted piece: typing "x" at offset 2 of
      // "abcd" tests "abxcd".
      if (isValid(text.substring(0, offset) + str + text.substring(offset))) {
        super.insertString(offset, str, attr);
      }
    }

    /**
     * Beeps and returns false when the text is longer than maxLength or matches pattern as a
     * whole; the pattern describes what is refused, not what is allowed.
     */
    public boolean isValid(final String str) {
      // a max length of -1 means no length limit
      if ((maxLength != -1) && (str.length() > maxLength)) {
        Toolkit.getDefaultToolkit().beep();
        return false;
      } else if (str.matches(pattern)) {
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
      return true;
    }
  }
}

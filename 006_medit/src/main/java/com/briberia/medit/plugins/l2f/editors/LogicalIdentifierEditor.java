/*
 * Edits an integer id in a plain text field whose document only accepts inserts that leave a
 * non-negative integer. getValue parses the text on demand and falls back to the last value passed
 * to setValue; typing never updates that fallback.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.propertysheet.Property;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * An editor for logical id's. This is always an
 * <code>Integer</code>.
 */
public class LogicalIdentifierEditor extends AbstractPropertyEditor
    implements DynamicEditorInterface {
  private JTextField textField = null;
  private Integer lastValue = null;

  public LogicalIdentifierEditor() {
    final JPanel panel = new JPanel(new BorderLayout());

    textField = new JTextField();
    textField.setDocument(new PositiveNumberVerifier());

    panel.add(textField, BorderLayout.CENTER);

    editor = panel;
  }

  public Object getValue() {
    final String str = textField.getText();

    final int i;
    try {
      i = Integer.parseInt(str);
    } catch (final NumberFormatException e) {
      // Keep the last accepted value when the text is not a number.
      return lastValue;
    }

    return new Integer(i);
  }

  /**
   * Anything that is not an Integer, null included, is ignored and leaves both the field and the
   * fallback as they were.
   */
  public void setValue(final Object value) {
    if (value instanceof Integer) {
      lastValue = (Integer) value;
      textField.setText(value.toString());
    }
  }

  public void updateChoices(final Property property) {
    // nothing to update
  }

  /**
   * Only inserts are checked; deletions go straight to PlainDocument, so the field can still be
   * emptied.
   */
  public class PositiveNumberVerifier extends PlainDocument {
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
      int i = -1;

      try {
        // Text that does not parse, such as "12a" or "3000000000" beyond int range, keeps i at -1
        // and is refused like a negative number; "0" is accepted.
        i = Integer.parseInt(str);
      } catch (final Exception e) {
        //Nothing to do here
      }

      if (i < 0) {
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
      return true;
    }
  }
}

/*
 * Text property editor for multicast IP addresses, backed by an IpAddressVerifier document built
 * with true. setValue records the value and shows it; getValue returns the typed text only while
 * the verifier reports valid data, else the last set value.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.StringPropertyEditor;
import com.briberia.medit.plugins.l2f.IpAddressVerifier;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Multicast IP address editor.
 * 
 */
public class MulticastIpAddressPropertyEditor extends StringPropertyEditor
{
  /**
   * The verifier that checks data validity.
   */
  private final IpAddressVerifier verifier = new IpAddressVerifier(true);

  /**
   * The last value entered.
   */
  private Object lastValue;

  /**
   * Class constructor
   */
  public MulticastIpAddressPropertyEditor()
  {
    ((JTextField)editor).setDocument(verifier);
  }
  
  /* (non-Javadoc)
   * @see com.l2fprod.common.beans.editor.StringPropertyEditor#getValue()
   */
  public Object getValue()
  {
    if(verifier.isDataValid())
    {
      return ((JTextComponent)editor).getText();
    }
    // Before any setValue call lastValue is null, so invalid text then yields null.
    return lastValue;
  }
  
  /* (non-Javadoc)
   * @see com.l2fprod.common.beans.editor.StringPropertyEditor#setValue(java.lang.Object)
   */
  public void setValue(Object value)
  {
    lastValue = value;
    // A null value empties the field rather than showing the text "null".
    if(value == null)
    {
      ((JTextComponent)editor).setText("");
    }
    else
    {
      ((JTextComponent)editor).setText(String.valueOf(value));
    }
  }
}

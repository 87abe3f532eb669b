/*
 * Restricts a text field to short whole-number input through a custom document: inserted text must
 * parse as an integer and is accepted only while the text is shorter than m_len, a leading minus
 * is allowed when the minimum is negative, and a typed dot moves focus onward. getVal parses and
 * range-checks the text, and gaining focus selects everything so typing replaces it.
 */
package com.briberia.common.gui;

import java.awt.Component;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class NumericField extends JTextField
{
  protected int m_max = 0xFF;
  protected int m_min = 0x00;
  protected int m_len = 0x03;


  public NumericField(int min, int max, int val)
  {
    this();

    setMin(min);
    setMax(max);
    setVal(val);
    // Length and columns come from max's decimal digits: max 255 gives length 3 and floor(3 *
    // 0.75) = 2 columns; a negative max counts its sign.
    int len = String.valueOf(max).length();
    setLen(len);
    int cols = (int)Math.max(1, Math.floor(len*.75));
    setColumns(cols);
  }


  public NumericField(int cols)
  {
    super(cols);
  }
  public NumericField()
  {
  }

  protected Document createDefaultModel()
  {
    return new NumericDocument();  
  }


  public void setMax(int val)
  {
    m_max = val;

  }
  public int getMax()
  {
    return m_max;
  }
  public void setMin(int val)
  {
    m_min = val;
  }
  public int getMin()
  {
    return m_min;
  }
  public void setLen(int val)
  {
    m_len = val;
  }
  public int getLen()
  {
    return m_len;
  }

  public void setVal(int val)
  {
    // Out-of-range values are ignored and leave the text unchanged; the constructor sets min and
    // max first so this check sees the new range.
    if(val >= m_min && val <= m_max)
      setText(Integer.toString(val));     
  }

  /**
   * Empty or non-numeric text throws "Wrong format", and a parsed value outside [min, max] throws
   * "Out of range".
   */
  public int getVal() throws IllegalValueException
  {
    try{
      int val = Integer.parseInt(getText());
      if(val < getMin() || val > getMax())
        throw new IllegalValueException("Out of range");
      else
        return Integer.parseInt(getText());
    }
    catch(NumberFormatException e){
     throw new IllegalValueException("Wrong format");
    }
  }

  protected void processFocusEvent(FocusEvent e)
  {
    if(e.getID()==e.FOCUS_GAINED)
      selectAll();
    super.processFocusEvent(e);
  }

  protected void forwardFocus()
  {
    Component next = getFocusCycleRootAncestor().getFocusTraversalPolicy().getComponentAfter(getFocusCycleRootAncestor(), this);
    if (next != null)
      next.requestFocus();
  }

  class NumericDocument extends PlainDocument
  {
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
      if (str == null)
        return;

      try{
        Integer.decode( str).intValue();
        // Insertion needs the existing text to be shorter than m_len; e.g. with m_len 3 a fourth
        // typed digit is dropped.
        if(super.getLength()<m_len)
          super.insertString(offs, str, a);
      }
      catch (NumberFormatException  e){
        // A leading '-' is kept when the range allows negatives. Typing a single '.' moves focus
        // to the next component, e.g. to step between address-style fields.
        if(str.equals("-") && offs == 0 && m_min < 0 && super.getLength()<m_len)
          super.insertString(offs, str, a);
        else if(str.length()== 1 && str.charAt(0)== '.')
          forwardFocus();
      }
    }
  }

}

package com.briberia.icontrol.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field that only accepts numeric input within a configurable range and length.
 */

public class NumericField extends JTextField
{
    protected int m_max = 999;
    protected int m_min = 0;
    protected int m_len = 3;
    
    /**
     * Creates a new NumericField object.
     * 
     * @param min minimum accepted value
     * @param max maximum accepted value
     * @param val initial value
     * @param cols number of columns, or less than 1 to derive it from the length of max
     */
    public NumericField(int min, int max, int val, int cols)
    {
        // Delegates to the no-argument constructor so the text component is created with the
        // NumericDocument from createDefaultModel before any value is set.
        this();
        setMin(min);
        setMax(max);
        // Runs after setMin and setMax because setVal ignores values outside the current range;
        // with the defaults 0..999 an initial value outside that range would otherwise be dropped.
        setVal(val);

        // The field length is the digit count of max, so 999 gives 3 and a negative max such as
        // -50 gives 3 because the sign counts.
        int len = String.valueOf(max).length();
        setLen(len);
        if (cols < 1)
        {
            // Derives the column count from the length, never below 1; a length of 5 gives
            // floor(3.75) = 3 columns and a length of 1 gives 1.
            cols = (int) Math.max(1, Math.floor((len * 0.75)));
        }

        setColumns(cols);
    }

    /**
     * Creates a new NumericField object.
     * 
     * @param min minimum accepted value
     * @param max maximum accepted value
     * @param val initial value
     */
    public NumericField(int min, int max, int val)
    {
        this(min, max, val, 0);
    }

    /**
     * Creates a new NumericField object.
     * 
     * @param cols number of columns
     */
    public NumericField(int cols)
    {
        super(cols);
    }

    /**
     * Creates a new NumericField object.
     */
    public NumericField()
    {
        super();
    }

    /**
     * Installs the NumericDocument so every insertion, typed or via setText, is filtered to digits
     * and to m_len characters.
     */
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

    /**
     * Sets the value, ignoring values outside the range.
     * 
     * @param val the new value
     */
    public void setVal(int val)
    {
        // Values outside min..max leave the current text unchanged.
        if ((val >= m_min) && (val <= m_max))
        {
            setText(Integer.toString(val));
        }
    }

    /**
     * Returns the current value.
     * 
     * @return the current value
     * @throws IllegalValueException if the text is not a number or out of range
     */
    public int getVal() throws IllegalValueException
    {
        try
        {
            // Empty text fails to parse and is reported as a wrong format.
            int val = Integer.parseInt(getText());
            if ((val < getMin()) || (val > getMax()))
            {
                throw new IllegalValueException("Out of range");
            }
            return Integer.parseInt(getText());
        }
        catch (NumberFormatException exc)
        {
            throw new IllegalValueException("Wrong format");
        }
    }

    protected void processFocusEvent(FocusEvent e)
    {
        if (e.getID() == FocusEvent.FOCUS_GAINED)
        {
            selectAll();
        }
        super.processFocusEvent(e);
    }

    /**
     * Moves the focus to the next component.
     */
    protected void forwardFocus()
    {
        // Uses the focus traversal policy of this field's focus cycle root, so the next component
        // is the one after this field within that cycle.
        Container root = getFocusCycleRootAncestor();
        Component next = (root == null) ? null : root.getFocusTraversalPolicy().getComponentAfter(root, this);

        if (next != null)
        {
            next.requestFocus();
        }
    }

    /**
     * Document accepting only numbers up to the field length; a typed '.' moves the focus on.
     */

    class NumericDocument extends PlainDocument
    {
        public void insertString(int offs, String str, AttributeSet attrs) throws BadLocationException
        {
            if (str == null)
            {
                return;
            }

            try
            {
                // throws if the inserted text is not a number
                Integer.decode(str).intValue();
                // The length limit applies to the whole document, so a pasted run is dropped
                // entirely if the document is already full, but a multi-digit paste into a shorter
                // document can exceed m_len.
                if (super.getLength() < m_len)
                {
                    super.insertString(offs, str, attrs);
                }
            }
            catch (NumberFormatException nfe)
            {
                // A leading '-' is kept when the range allows negatives. A lone '.' moves focus to
                // the next field, so dotted sequences can be typed across several fields.
                if (str.equals("-") && (offs == 0) && (m_min < 0) && (super.getLength() < m_len))
                {
                    super.insertString(offs, str, attrs);
                }
                else if ((str.length() == 1) && (str.charAt(0) == '.'))
                {
                    forwardFocus();
                }
            }
        }
    }
}

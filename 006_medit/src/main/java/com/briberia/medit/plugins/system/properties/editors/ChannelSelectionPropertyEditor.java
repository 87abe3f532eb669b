/*
 * Edits a 16-bit channel mask, stored as a decimal string in a PrimitivePropertyValue, through
 * sixteen check boxes labelled ch1 to ch16, where bit i maps to box i. setValue stores the value
 * and ticks the boxes to match. Each click derives the new mask from the stored value, fires a
 * change, then passes the result back through setValue. getValue rebuilds the mask from the boxes
 * alone.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ChannelSelectionPropertyEditor extends ApplyAllPropertyEditor
{
  private PrimitivePropertyValue currentValue;
  /**
   * The array index is the bit index, so box 0 is bit 0 and shows as ch1.
   */
  private JCheckBox[] checkBoxes = new JCheckBox[16];
  
  public ChannelSelectionPropertyEditor()
  {
    JPanel editor = (JPanel) super.editor;

    // Eight rows of two columns hold exactly the sixteen boxes.
    JPanel panel = new JPanel(new GridLayout(8, 2));

    for (int i = 0; i < 16; i++)
    {
      checkBoxes[i] = createCheckBox(i);
      panel.add(checkBoxes[i]);
    }
    
    // No value is stored yet, so this does nothing and every box starts unticked.
    updateUI();
    
    // Index 0 puts the check boxes ahead of the components the superclass panel already holds.
    editor.add(panel, 0);
  }
  
  private void updateUI()
  {
    if (currentValue != null)
    {
      // Only the low sixteen bits are shown. For example, "5" ticks ch1 and ch3, because bits 0
      // and 2 are set.
      int bits = Integer.parseInt(currentValue.getValue());
      for (int i = 0; i < checkBoxes.length; i++)
      {
        checkBoxes[i].setSelected((bits & (1 << i)) != 0);
      }
    }

  }

  public void setValue(Object o)
  {
    super.setValue(o);
    // Values of other types reach only the superclass, and the boxes keep their previous state.
    if (o instanceof PrimitivePropertyValue) 
    {
       currentValue = (PrimitivePropertyValue) o;
       updateUI();
    }
  }
  
  public Object getValue()
  {
    // This relies on setValue having stored a value first.
    int original = Integer.parseInt(currentValue.getValue());
    int bits = 0;
    for (int index = 0; index < checkBoxes.length; index ++) 
    {
       if (checkBoxes[index].isSelected())
       {
         bits |= 1 << index;
       }
    }
    // A new value is built only when the mask differs, so an unchanged editor returns the instance
    // it was given. A rebuilt mask holds only the sixteen box bits.
    if (bits != original)
    {
      currentValue = new PrimitivePropertyValue(currentValue.getProperty(), currentValue.getRule(), String.valueOf(bits));
    }
    return currentValue;
  }  
  
  private JCheckBox createCheckBox(final int bitIndex)
  {
    JCheckBox checkBox = new JCheckBox("ch" + (bitIndex + 1));
    checkBox.setOpaque(false);
    checkBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The edit starts from the stored value rather than from the other boxes.
        PrimitivePropertyValue current = currentValue;
        int bits = Integer.parseInt(current.getValue());
        int newValue;
        if (checkBox.isSelected())
        {
          newValue = bits | (1 << bitIndex);
        }
        else
        {
          // XOR with all ones gives the complement of the bit. For bitIndex 2 the mask is
          // ...11111011, so 7 becomes 3.
          newValue = bits & (0xffffffff ^ (1 << bitIndex));
        }
        PrimitivePropertyValue updated = new PrimitivePropertyValue(current.getProperty(), current.getRule(), String.valueOf(newValue));
        // Listeners get the old and new values before setValue replaces the stored value and
        // re-syncs the boxes.
        firePropertyChange(current, updated);
        setValue(updated);
      }
    });
    
    checkBox.setVisible(true);
    
    return checkBox;
  }
}

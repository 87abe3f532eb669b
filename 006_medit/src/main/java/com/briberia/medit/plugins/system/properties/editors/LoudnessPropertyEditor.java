/*
 * Edits a loudness stored as an integer count of tenths, through a text field and a slider. The
 * field shows and accepts decimals, while the slider works on the raw integer. Both inputs build a
 * new PrimitivePropertyValue, fire a change from the old value, store the new one, then redraw
 * through updateUI. ignoreChangeEvent keeps the slider's own range and value updates from being
 * taken as user edits.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LoudnessPropertyEditor extends ApplyAllPropertyEditor
{
  private PrimitivePropertyValue currentValue;

  private JTextField textField;

  private JSlider slider;

  /**
   * This is set while updateSliderValue moves the slider, so the change listener skips those
   * events.
   */
  private boolean ignoreChangeEvent;

  /**
   * This is the scale between the displayed value and the stored value: a display of 1.5 is stored
   * as 15.
   */
  private static final double LOUDNESS_PRECISION = 10;

  public LoudnessPropertyEditor()
  {
    JPanel editor = (JPanel) super.editor;

    textField = new JTextField(10);
    textField.setFont(textField.getFont().deriveFont(10f));

    slider = new JSlider();
    slider.setPreferredSize(new Dimension(80, 10));
    slider.setSize(new Dimension(80, 10));
    slider.setMaximumSize(new Dimension(80, 10));
    slider.setMinimumSize(new Dimension(80, 10));

    textField.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        String text = textField.getText();
        try
        {
          // The text is scaled and rounded, so "1.25" becomes 12.5, then 13, and is shown back as
          // "1.3".
          int rounded = (int)Math.round(Double.parseDouble(text) * LOUDNESS_PRECISION);
          PrimitivePropertyValue value = new PrimitivePropertyValue(currentValue.getProperty(), currentValue.getRule(),
              String.valueOf(rounded));
          // A value that fails its rule beeps and restores the field from the stored value. Text
          // that does not parse gets the same treatment.
          if (value.validate())
          {
            firePropertyChange(currentValue, value);
            currentValue = value;
            updateUI();
          }
          else
          {
            Toolkit.getDefaultToolkit().beep();
            updateUI();
          }
        }
        catch (NumberFormatException ex)
        {
          Toolkit.getDefaultToolkit().beep();
          updateUI();
        }
      }
    });
    slider.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        if (ignoreChangeEvent)
        {
          return;
        }

        // While the knob is being dragged, the field shows the live value in tenths, such as 25
        // shown as "2.5".
        double display = slider.getValue() / LOUDNESS_PRECISION;
        textField.setText(String.valueOf(display));

        // The value is committed only once the drag ends, so one drag fires a single change.
        if (slider.getModel().getValueIsAdjusting())
        {
          return;
        }

        PrimitivePropertyValue value = new PrimitivePropertyValue(currentValue.getProperty(), currentValue.getRule(), ""
            + slider.getValue());
        firePropertyChange(currentValue, value);
        currentValue = value;
        updateUI();
      }
    });

    editor.add(textField, 0);
    editor.add(slider, 0);
  }

  private void updateUI()
  {
    // This needs a stored value whose string parses as an integer.
    int current = Integer.parseInt(currentValue.getValue());

    textField.setText("" + (current / LOUDNESS_PRECISION));

    updateSliderValue();
  }

  private void updateSliderValue()
  {
    int current = Integer.parseInt(currentValue.getValue());

    // The guard spans the range change as well, because setMinimum and setMaximum can also move
    // the value and fire change events.
    ignoreChangeEvent = true;
    slider.setMinimum(currentValue.getMin());
    slider.setMaximum(currentValue.getMax());

    slider.getModel().setValue(current);
    ignoreChangeEvent = false;
  }

  public Object getValue()
  {
    int original = Integer.parseInt(currentValue.getValue());
    // Text that does not parse keeps currentValue.
    int rounded;
    try
    {
      rounded = (int)Math.round(Double.parseDouble(textField.getText()) * LOUDNESS_PRECISION);
    }
    catch (NumberFormatException ex)
    {
      return currentValue;
    }
    // A value is rebuilt only when the rounded text differs from the stored integer. If validation
    // fails, the previous value is returned.
    if (rounded != original)
    {
      String text = String.valueOf(rounded);
      PrimitivePropertyValue value = new PrimitivePropertyValue(currentValue.getProperty(), currentValue.getRule(), text);
      if (value.validate())
      {
        currentValue = value;
      }
    }

    return currentValue;
  }

  public void setValue(Object object)
  {
    // Any object that is not a PrimitivePropertyValue makes the cast throw.
    currentValue = (PrimitivePropertyValue)object;
    updateUI();
  }
}

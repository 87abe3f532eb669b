/*
 * Edits a numeric PrimitivePropertyValue through a text field and a slider. When the property has
 * a RuleSet, it also offers a combo box of rules that sets the property's normalization rule and
 * the unit. setValue and the listeners all end in updateUI, which refreshes the field, then the
 * combo box choices and selection, then the slider range. ignoreChangeEvent is set around every
 * programmatic change to the slider or combo box, so those changes are not taken as user edits.
 * The combo box is created lazily, on the first value whose property has rules.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;
import com.briberia.monako.sam.Rule;
import com.briberia.monako.sam.RuleSet;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrimitivePropertyEditor extends ApplyAllPropertyEditor
{
  private PrimitivePropertyValue currentValue;

  private JTextField textField;

  /**
   * The slider is protected, so subclasses can reach it.
   */
  protected JSlider slider;

  private JComboBox combo;

  /**
   * The slider and combo box listeners share this guard.
   */
  private boolean ignoreChangeEvent;

  public PrimitivePropertyEditor()
  {
    JPanel editor = (JPanel) this.editor;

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
        // The raw text goes into the value, and validate decides whether to accept it.
        PrimitivePropertyValue value = new PrimitivePropertyValue(currentValue.getProperty(), currentValue.getRule(), text);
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
    });
    slider.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        if (ignoreChangeEvent)
        {
          return;
        }
        
        // The field follows the knob during a drag, but nothing is committed until adjusting ends.
        textField.setText(String.valueOf(slider.getValue()));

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
    String unit = currentValue.getUnit();

    // The field shows the value truncated to an integer, so "12.7" displays as "12".
    int intValue = (int) Double.parseDouble(currentValue.getValue());
    textField.setText(intValue + "");

    RuleSet ruleSet = currentValue.getProperty().getRuleSet();
    if (ruleSet != null)
    {
      List list = new Vector();
      for (Rule rule : (List<Rule>) (List) ruleSet.getRules())
      {
        list.add(new RuleValue(rule));
      }

      // The order matters: choices must exist before one is selected, and updateSlider reads that
      // selection to set the range.
      initCombo(list);

      updateComboSelection(unit, ruleSet);

      updateSlider();

      combo.setVisible(true);
    }
    else
    {
      updateSliderValue();
      // The combo box can still be null here if no earlier value had rules.
      if (combo != null)
      {
        combo.setVisible(false);
      }
    }
  }

  /**
   * When no unit is set, this selects the property's normalization rule, or the rule set's initial
   * rule if there is none. Otherwise it selects the rule whose id equals the unit. Rules match by
   * identity or by id.
   */
  private void updateComboSelection(String unit, RuleSet ruleSet)
  {
    int found = -1;
    Rule rule = null;
    if (unit == null)
    {
      Rule normalizationRule = currentValue.getProperty().getNormalizationRule();
      if (normalizationRule == null)
      {
        normalizationRule = ruleSet.getInitialRule();
      }
      int size = combo.getModel().getSize();
      for (int i = 0; i < size; i++)
      {
        Object elementAt = combo.getModel().getElementAt(i);
        if (elementAt instanceof RuleValue)
        {
          rule = ((RuleValue)elementAt).getRule();
        }

        if (normalizationRule == rule || (rule != null && rule.getId().equals(normalizationRule.getId())))
        {
          found = i;
          break;
        }
      }
    }
    else
    {
      int size = combo.getModel().getSize();
      for (int i = 0; i < size; i++)
      {
        Object elementAt = combo.getModel().getElementAt(i);
        if (elementAt instanceof RuleValue)
        {
          rule = ((RuleValue)elementAt).getRule();
        }

        if (rule != null && rule.getId().equals(unit))
        {
          found = i;
          break;
        }
      }
    }

    // A found index of -1 clears the selection when nothing matches.
    ignoreChangeEvent = true;
    combo.setSelectedIndex(found);
    ignoreChangeEvent = false;
  }

  private void updateSliderValue()
  {
    int intValue = (int) Double.parseDouble(currentValue.getValue());

    ignoreChangeEvent = true;
    slider.setMinimum(currentValue.getMin());
    slider.setMaximum(currentValue.getMax());

    slider.getModel().setValue(intValue);
    ignoreChangeEvent = false;
  }

  private void initCombo(List list)
  {
    if (combo == null)
    {
      combo = new JComboBox();
      combo.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          if (e.getStateChange() != ItemEvent.SELECTED)
          {
            return;
          }
          if (ignoreChangeEvent)
          {
            return;
          }
          RuleValue selectedItem = (RuleValue)combo.getSelectedItem();
          // The property's normalization rule changes before the new value is built, so that value
          // carries the chosen rule through its shared property.
          currentValue.getProperty().setNormalizationRule(selectedItem.getRule());
          PrimitivePropertyValue value = new PrimitivePropertyValue(currentValue.getProperty(), currentValue.getRule(), ""
              + (int) slider.getValue());
          RuleValue selectedItem2 = (RuleValue)combo.getSelectedItem();
          if (selectedItem2 != null)
          {
            value.setUnit(selectedItem2.getValue());

            // The slider's range is refitted to the newly chosen rule before the field copies the
            // slider value.
            updateSlider();

            textField.setText(String.valueOf(slider.getValue()));
            firePropertyChange(currentValue, value);
            currentValue = value;
          }
        }
      });

      ((JPanel) editor).add(combo, 0);
    }

    updateComboValues(list);
  }

  /**
   * Items are replaced only when the list differs, compared with RuleValue.equals, so an unchanged
   * rule set keeps its current selection.
   */
  private void updateComboValues(List list)
  {
    boolean isDifferent = false;

    if (list == null || list.size() != combo.getItemCount())
    {
      isDifferent = true;
    }
    else
    {
      for (int i = 0; i < list.size(); i++)
      {
        if (!list.get(i).equals(combo.getItemAt(i)))
        {
          isDifferent = true;
        }
      }
    }

    if (isDifferent)
    {
      ignoreChangeEvent = true;
      combo.removeAllItems();
      for (int i = 0; i < list.size(); i++)
      {
        combo.addItem(list.get(i));
      }
      ignoreChangeEvent = false;
    }
  }

  /**
   * Reapplies the rule and the slider range only when the selected rule differs from the value's
   * rule, or when the slider's bounds or position disagree with it.
   */
  private void updateSlider()
  {
    boolean updated = false;
    
    try
    {   
      if (!updated)
      {
        // A null selection throws NullPointerException here. The catch below leaves updated false,
        // so nothing is reapplied.
        RuleValue selectedItem = (RuleValue)combo.getSelectedItem();
        Rule rule = currentValue.getRule();
        if (!selectedItem.getRule().equals(rule))
        {
          updated = true;
        }          
      }
        
      if (!updated)
      {
        RuleValue selectedItem2 = (RuleValue)combo.getSelectedItem();
        try
        {
          // The rule stores its bounds as strings. A bound or value that does not parse forces the
          // update.
          if (Integer.parseInt(selectedItem2.getRule().getMax()) != slider.getMaximum())
          {
            updated = true;
          }
          if (Integer.parseInt(selectedItem2.getRule().getMin()) != slider.getMinimum())
          {
            updated = true;
          }
          if (Integer.parseInt(currentValue.getValue()) != slider.getModel().getValue())
          {
            updated = true;
          }
        }
        catch (NumberFormatException ex)
        {
          updated = true;
        }
      }
    }
    catch (NullPointerException ex)
    {
    }
    
    if (updated)
    {
      // The value takes the selected rule, and updateSliderValue then reads the range from that
      // value's min and max.
      currentValue.setRule(((RuleValue) combo.getSelectedItem()).getRule());
      updateSliderValue();
    }
  }

  public Object getValue()
  {
    // The raw text is compared with the stored string, and only differing text is validated and
    // adopted.
    if (!textField.getText().equals(currentValue.getValue()))
    {
      String text = textField.getText();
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
    currentValue = (PrimitivePropertyValue)object;
    updateUI();
  }

  private class RuleValue
  {
    private Rule rule;

    public RuleValue(Rule rule)
    {
      this.rule = rule;
    }

    /**
     * The combo box displays the rule's name.
     */
    public String toString()
    {
      return rule.getName();
    }

    /**
     * The rule's id is what the editor stores as the value's unit.
     */
    public String getValue()
    {
      return rule.getId();
    }

    public Rule getRule()
    {
      return rule;
    }

    /**
     * Two entries are equal when their rules have the same toString, which is what
     * updateComboValues relies on to detect a changed list.
     */
    public boolean equals(Object obj)
    {
      if (obj instanceof RuleValue)
      {
        RuleValue value = (RuleValue)obj;
        return rule.toString().equals(value.rule.toString());
      }
      else
      {
        return false;
      }
    }
  }
}

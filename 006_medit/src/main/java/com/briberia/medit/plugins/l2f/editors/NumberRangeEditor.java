/*
 * Number editor made of a spinner, an Apply button and an optional title label. Spinner changes
 * only update the model; the property change is fired only when Apply is pressed, carrying the
 * value applied previously and the current one.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class NumberRangeEditor extends AbstractPropertyEditor {

  private SpinnerNumberModel model;

  public NumberRangeEditor(final String title, final Number defVal, final Comparable minimum, final Comparable maximum,
                           final Number stepSize) {
    // SpinnerNumberModel throws IllegalArgumentException unless minimum <= defVal <= maximum.
    model = new SpinnerNumberModel(defVal, minimum, maximum, stepSize);

    final JSpinner minValueSpinner = new JSpinner(model);
    final JButton applyButton = new JButton("Apply");

    final JPanel mainPanel = new JPanel(new BorderLayout(5, 0));
    mainPanel.add(minValueSpinner, BorderLayout.CENTER);
    mainPanel.add(applyButton, BorderLayout.EAST);
    if (title != null) {
      mainPanel.add(new JLabel(title), BorderLayout.WEST);
    }

    applyButton.addActionListener(new ApplyActionListener());

    editor = mainPanel;
  }

  @Override
  public Object getValue() {
    return model.getValue();
  }

  @Override
  public void setValue(final Object value) {
    if (value instanceof Number) {
      model.setValue(value);
    }
  }

  private final class ApplyActionListener implements ActionListener {
    /**
     * Starts null, so the first Apply reports null as the old value; values passed to setValue do
     * not update it.
     */
    private Object oldValue;

    public void actionPerformed(final ActionEvent e) {
      final Object newValue = model.getValue();
      firePropertyChange(oldValue, newValue);
      oldValue = newValue;
    }
  }

}

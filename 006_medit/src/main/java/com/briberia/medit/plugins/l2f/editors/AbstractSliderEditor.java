/*
 * Property editor that pairs a horizontal JSlider with a small right-aligned text field in one
 * panel, and returns that panel as the custom editor. Subclasses convert between the slider's int
 * and the property's object type through newData and getValue(Object). Moving the slider only
 * rewrites the text field. Pressing Enter in the field parses the text, moves the slider and fires
 * a property change.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider editor with a text field showing and accepting the current value.
 */
public abstract class AbstractSliderEditor extends AbstractPropertyEditor {

    protected JSlider m_slider = null;
    private JPanel sliderPane = null;
    private JTextField sliderValue = null;
    private String unit = null;

    /**
     * Maps a slider position to the property object returned by getValue and passed to
     * firePropertyChange.
     */
    protected abstract Object newData(int sliderValue);
    protected abstract int getValue(Object data);

    /** default slider values */
    public AbstractSliderEditor(int min, int max, int value, int minorTickSpacing, boolean snapToTicks, String unit) {
        m_slider = new JSlider(JSlider.HORIZONTAL, min, max, value);
        m_slider.setSnapToTicks(snapToTicks);
        m_slider.setMinorTickSpacing(minorTickSpacing);
        sliderValue = new JTextField(4);
        // Pinning the minimum and maximum size to the preferred four-column width keeps BoxLayout
        // from stretching the field, so the slider takes the remaining width.
        sliderValue.setMinimumSize(sliderValue.getPreferredSize());
        sliderValue.setMaximumSize(sliderValue.getPreferredSize());
        sliderValue.setFont(sliderValue.getFont().deriveFont((float) 10.0));
        sliderValue.setHorizontalAlignment(JTextField.RIGHT);
        setLabelValue(m_slider.getValue());
        sliderValue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String value = sliderValue.getText();
                // A trailing percent sign is dropped and the rest is parsed as a double, then
                // truncated toward zero, so "12.7%" gives 12.
                if (value.endsWith("%")) {
                    value = value.substring(0, value.length() - 1);
                }
                try {
                    int intValue = (int) Double.parseDouble(value);
                    int lastValue = m_slider.getValue();
                    // JSlider clamps out-of-range values to its bounds, so with max 100 an entry
                    // of 150 sets 100, and the label is rewritten from the slider rather than from
                    // the typed text.
                    m_slider.setValue(intValue);
                    setLabelValue(m_slider.getValue());
                    // Both old and new values go through newData, so listeners receive property
                    // objects, not raw ints.
                    firePropertyChange(newData(lastValue), newData(m_slider.getValue()));
                } catch (NumberFormatException nfe) {
                    // Unparsable text beeps and restores the field to the current slider value.
                    Toolkit.getDefaultToolkit().beep();
                    setLabelValue(m_slider.getValue());
                }
            }
        });
        m_slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                setLabelValue(m_slider.getValue());
            }
        });
        sliderPane = new JPanel();
        sliderPane.setLayout(new BoxLayout(sliderPane, BoxLayout.X_AXIS));
        sliderPane.add(sliderValue);
        sliderPane.add(Box.createHorizontalStrut(5));
        sliderPane.add(m_slider);
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public Component getCustomEditor() {
        return sliderPane;
    }

    /** @see AbstractPropertyEditor */
    public Object getValue() {
        return newData(m_slider.getValue());
    }

    /** @see AbstractPropertyEditor */
    public void setValue(Object value) {
        // Sets the slider from a property object; the change listener then refreshes the text, but
        // no property change is fired here.
        m_slider.setValue(getValue(value));
    }

    private void setLabelValue(int value) {
        if (unit != null) {
            sliderValue.setText(value + unit);
        } else {
            sliderValue.setText(value+"");
        }
    }
}

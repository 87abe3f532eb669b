package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;

import java.util.Date;
import java.util.TimeZone;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a timer preset, in milliseconds: either a duration, shown as hours, minutes and seconds,
 * or a point in time, shown as a local date and time.
 */
public class TimerPresetEditor extends AbstractPropertyEditor {

    public static final String DURATION_FORMAT = "HH:mm:ss";

    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final JSpinner spinner = new JSpinner(new SpinnerDateModel());

    private Object previousValue = null;

    /** Set while the value is put in from outside, so that no change is reported for it. */
    private boolean settingValue = false;

    public TimerPresetEditor() {
        // Starts in duration mode; setDuration(false) switches to a point in time.
        setDuration(true);
        spinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!settingValue) {
                    Object newValue = getValue();
                    // Only changes made by the user reach here; previousValue then follows the
                    // last value reported.
                    firePropertyChange(previousValue, newValue);
                    previousValue = newValue;
                }
            }
        });
        editor = spinner;
    }

    /**
     * A duration is counted from 0 and shown in UTC, so that 90000 shows as 00:01:30.
     */
    public void setDuration(boolean duration) {
        JSpinner.DateEditor dateEditor = new JSpinner.DateEditor(spinner, duration ? DURATION_FORMAT : TIME_FORMAT);
        if (duration) {
            dateEditor.getFormat().setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        spinner.setEditor(dateEditor);
        // Shows the current value in the new format right away.
        dateEditor.getTextField().setValue(spinner.getValue());
    }

    public Object getValue() {
        return Long.valueOf(((Date) spinner.getValue()).getTime());
    }

    public void setValue(Object value) {
        previousValue = value;
        // Set before the spinner changes, since the spinner tells its listeners while setValue
        // runs; cleared in finally even if it throws.
        settingValue = true;
        try {
            // A value that is not a Number becomes 0, which shows as 00:00:00 in duration mode.
            spinner.setValue(new Date(value instanceof Number ? ((Number) value).longValue() : 0L));
        } finally {
            settingValue = false;
        }
    }
}

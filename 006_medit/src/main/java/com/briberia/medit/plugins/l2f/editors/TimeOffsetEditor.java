/*
 * Edits a time offset held as a number of minutes, whose fraction carries seconds, through a
 * vertical panel of hour, minute and second spinners and an Apply button. setValue splits the
 * incoming number across the three spinner models, and getValue recombines them into a Double. The
 * minute and second models wrap around their range and carry into the model above them, so
 * stepping seconds past 59 can advance minutes and hours. Apply fires a property change from the
 * value last passed to setValue to the recombined value, then asks an enclosing property sheet
 * table to drop the editor.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.icontrol.widget.clock.ClockModel;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheetTable;
import com.briberia.medit.plugins.l2f.ResizableEditorInterface;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TimeOffsetEditor extends AbstractPropertyEditor implements ResizableEditorInterface {
    private static final Log log = LogFactory.getLog(ClockModel.class);

    private SpinnerModel hourModel;
    private CyclingSpinnerNumberModel minuteModel;
    private CyclingSpinnerNumberModel secondModel;

    private JButton apply;

    /**
     * Value most recently given to setValue; Apply reports it as the old value of the change.
     */
    private Object previousValue;

    public TimeOffsetEditor() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        String[] labels = {
                "Hours: ",
                "Minutes: ",
                "Seconds: ",
                "Apply"
        };

        // Initialize hour spinner
        hourModel = new SpinnerNumberModel(0, 0, 23, 1);
        addLabeledSpinner(panel, labels[0], hourModel);

        // Initialize minute spinner
        minuteModel = new CyclingSpinnerNumberModel(0, 0, 59, 1);
        // Linking makes a minute wrap step the hour model: stepping up from 59 returns the minute
        // to 0 and advances the hour by one.
        minuteModel.setLinkedModel(hourModel);
        addLabeledSpinner(panel, labels[1], minuteModel);

        // Initialize second spinner
        secondModel = new CyclingSpinnerNumberModel(0, 0, 59, 1);
        // Seconds link to the cycling minute model, so a wrap cascades: at 1:59:59 stepping
        // seconds up gives 0, which steps minutes to 0, which steps hours to 2.
        secondModel.setLinkedModel(minuteModel);
        addLabeledSpinner(panel, labels[2], secondModel);

        // Add "Apply" JButton
        apply = new JButton(labels[3]);
        panel.add(apply);
        apply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The old value is whatever setValue last received, so all spinner edits made
                // since then are reported as a single change.
                firePropertyChange(previousValue, getValue());

                // Remove the editor
                if (TimeOffsetEditor.this.editor.getParent() != null) {
                    // Only this table type is asked to remove the editor; under any other parent
                    // the panel stays in place after the change is fired.
                    if (TimeOffsetEditor.this.editor.getParent() instanceof MirandaL2FPropertySheetTable) {
                        MirandaL2FPropertySheetTable table = (MirandaL2FPropertySheetTable) editor.getParent();
                        table.removeEditor();
                    }
                }
            }
        });

        editor = panel;
    }

    public void setValue(Object value) {
        try {
            previousValue = value;

            // Break up time offset in to hours, minutes, seconds
            int offsetInMinutes = ((Number) value).intValue();
            // intValue truncates the fraction, so 90.5 gives 90 minutes, split here into 1 hour
            // and 30 minutes.
            int hours = offsetInMinutes / 60;
            int minutes = offsetInMinutes % 60;
            hourModel.setValue(hours);
            minuteModel.setValue(minutes);

            // The fractional part of the offset holds the seconds
            if (value instanceof Double) {
                Double d = (Double) value;
                BigDecimal d1 = new BigDecimal(d.doubleValue());
                d1 = d1.subtract(new BigDecimal(d1.toBigInteger()));
                int secs = (int) Math.round(d1.doubleValue() * 60);
                secondModel.setValue(secs);
            }
        } catch (Exception e) {
            // A null or non-Number value fails the cast and is only logged, leaving the spinners
            // unchanged although previousValue has already been replaced.
            log.error("setValue - could not parse value", e);
        }
    }

    public Object getValue() {
        // Construct number of minutes
        Integer totalMinutes = ((Number) hourModel.getValue()).intValue() * 60;
        totalMinutes = totalMinutes.intValue() + ((Number) minuteModel.getValue()).intValue();

        // Seconds are added as a fraction of a minute
        double sec = ((Number) secondModel.getValue()).intValue() / 60.0;
        // Inverse of setValue: 1 hour, 30 minutes and 30 seconds give 60 + 30 + 0.5 = 90.5,
        // returned as a Double.
        Double d = totalMinutes.intValue() + sec;

        return d;
    }

    /**
     * Creates a JSpinner for the given model and adds it to the Container
     * with the given label.
     *
     * @param c     container that holds the spinner
     * @param label String of the label to be displayed next to the spinner
     * @param model <code>SpinnerModel</code> to add to the Container
     * @return <code>JSpinner</code> that was created out of the <code>SpinnerModel</code>
     */
    protected static JSpinner addLabeledSpinner(Container c,
                                                String label,
                                                SpinnerModel model) {
        JPanel panel = new JPanel();
        JLabel l = new JLabel(label);
        panel.add(l);
        JSpinner spinner = new JSpinner(model);
        l.setLabelFor(spinner);
        panel.add(spinner);
        c.add(panel);

        return spinner;
    }

    /**
     * Extension of SpinnerNumberModel that cycles between its minimum and maximum,
     * stepping the linked model when it wraps around.
     */
    public class CyclingSpinnerNumberModel extends SpinnerNumberModel {
        /**
         * Model stepped when this one wraps; while it is null a wrap carries into nothing.
         */
        SpinnerModel linkedModel = null;

        public CyclingSpinnerNumberModel(int value,
                                         int minimum,
                                         int maximum,
                                         int stepSize) {
            super(value, minimum, maximum, stepSize);
        }

        public void setLinkedModel(SpinnerModel linkedModel) {
            this.linkedModel = linkedModel;
        }

        @Override
        public Object getNextValue() {
            // SpinnerNumberModel returns null when the step would pass the maximum, which is the
            // wrap case handled below.
            Object value = super.getNextValue();
            if (value == null) {
                value = this.getMinimum();
                if (linkedModel != null) {
                    Object linkedValue = linkedModel.getNextValue();
                    // If the linked model is itself at its limit, the whole step is refused and
                    // the spinner keeps its value, so 23:59 cannot roll over to 0:00.
                    if (linkedValue == null) {
                        return null;
                    }
                    linkedModel.setValue(linkedValue);
                }
            }
            return value;
        }

        @Override
        public Object getPreviousValue() {
            // Mirror of getNextValue: stepping below the minimum wraps to the maximum and steps
            // the linked model down, so 2:00 minus one minute gives 1:59.
            Object value = super.getPreviousValue();
            if (value == null) {
                value = this.getMaximum();
                if (linkedModel != null) {
                    Object linkedValue = linkedModel.getPreviousValue();
                    // At 0:00 the hour cannot step down, so the step is refused.
                    if (linkedValue == null) {
                        return null;
                    }
                    linkedModel.setValue(linkedValue);
                }
            }
            return value;
        }
    }

    public void resizeEditor(JTable table, int row, int column) {
        // Grows the table row to the panel's preferred height so all three spinners and the Apply
        // button fit in the cell.
        table.setRowHeight(row, (int) editor.getPreferredSize().getHeight());
    }

}

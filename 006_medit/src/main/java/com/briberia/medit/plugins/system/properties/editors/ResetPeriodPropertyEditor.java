/*
 * Edits a reset period stored as a whole number of minutes in a PrimitivePropertyValue, shown as a
 * checkbox plus day, hour and minute spinners. setValue stores the value, ticks the checkbox when
 * the count is positive and splits the minutes across the three spinners; getValue recombines the
 * spinners into minutes, or returns zero minutes when the box is clear. The spinner models are
 * chained, so wrapping minutes past their limit steps hours, and wrapping hours steps days.
 * setValue must first receive a PrimitivePropertyValue, because getValue and the checkbox listener
 * both read currentValue.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.briberia.icontrol.widget.clock.ClockModel;
import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Custom property editor for a reset period expressed in minutes, edited as days, hours and minutes.
 */
public class ResetPeriodPropertyEditor extends ApplyAllPropertyEditor {
    private static final Log log = LogFactory.getLog(ClockModel.class);

    /**
     * Chained models: minuteModel carries into hourModel, which carries into daysModel; daysModel
     * has no link and only wraps on its own.
     */
    private CyclingSpinnerNumberModel daysModel, hourModel, minuteModel;

   JCheckBox checkBox = new JCheckBox("");
   JSpinner daysSpinner, hoursSpinner, minutesSpinner;
   
    private static final int MIN = 0;
    private static final int MAX_DAYS = 31;
    private static final int MAX_HOURS = 23;
    private static final int MAX_MINUTES = 59;
    private static final int STEP = 1;
    private static final int NUMBER_OF_HOURS_PER_DAY = 24;
    private static final int NUMBER_OF_MINUTES_PER_HOUR = 60;
    private static final int NUMBER_OF_MINUTES_PER_DAY = 24*60;
    
    /**
     * Holds the value from setValue, getValue or the checkbox listener; its string value is a
     * count of whole minutes.
     */
    private PrimitivePropertyValue currentValue;
    
    public ResetPeriodPropertyEditor()
    {
        // Reuses the superclass's editor panel, so the period controls are added to the same
        // component the editor shows.
        JPanel applyAllPanel = (JPanel)super.editor;
        JPanel checkboxPanel = new JPanel();
        checkboxPanel.setLayout(new BoxLayout(checkboxPanel,BoxLayout.X_AXIS));
        
        checkBox = new JCheckBox("Reset interval (days, hours, minutes)");
        checkboxPanel.add(checkBox);
        checkBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                //user manually updated the rule
                PrimitivePropertyValue newValue = currentValue;
                
                // Ticking the box keeps the current value and only enables the spinners, while
                // clearing it replaces the value with zero minutes.
                if (! checkBox.isSelected()) {
                    //box unselected, change new value to 0
                    newValue = new PrimitivePropertyValue(currentValue.getProperty(), currentValue.getRule(), String.valueOf(0));
                }


                firePropertyChange(currentValue, newValue);
                currentValue = newValue;
                // Runs after currentValue is replaced, so the spinners show zero when the box has
                // just been cleared.
                updateSpinners();

            }
        });
        
        JPanel spinnerPanel = new JPanel();
        spinnerPanel.setLayout(new BoxLayout(spinnerPanel, BoxLayout.X_AXIS));
        daysModel = new CyclingSpinnerNumberModel(0, MIN, MAX_DAYS, STEP);
        daysSpinner = addLabeledSpinner(spinnerPanel, "D:", daysModel);
        
        hourModel = new CyclingSpinnerNumberModel(0, MIN, MAX_HOURS, STEP);
        // Linking makes a wrap in hours step the days spinner, so stepping up from 23 hours gives
        // 0 hours and one more day.
        hourModel.setLinkedModel(daysModel);
        hoursSpinner = addLabeledSpinner(spinnerPanel, "H:", hourModel);
        
        minuteModel = new CyclingSpinnerNumberModel(0, MIN, MAX_MINUTES, STEP);
        minuteModel.setLinkedModel(hourModel);
        minutesSpinner = addLabeledSpinner(spinnerPanel, "M:", minuteModel);
        JPanel masterPanel = new JPanel(new BorderLayout());
        masterPanel.add(checkboxPanel, BorderLayout.CENTER);
        masterPanel.add(spinnerPanel, BorderLayout.SOUTH);
        // Index 0 puts the checkbox and spinners before anything the superclass already placed in
        // the panel.
        applyAllPanel.add(masterPanel, 0);
    }

    private void updateSpinners() {
        if (currentValue != null) {
            int offsetInMinutes =  Integer.parseInt(currentValue.getValue());
            
            // The spinners stay enabled while the box is ticked even at zero minutes, so a period
            // can be entered right after ticking it.
            boolean enableSpinner = ((0 < offsetInMinutes) || checkBox.isSelected());
            
            daysSpinner.setEnabled(enableSpinner);
            hoursSpinner.setEnabled(enableSpinner);
            minutesSpinner.setEnabled(enableSpinner);
            
            // Example: 1500 minutes gives 1500/1440 = 1 day, (1500/60)%24 = 1 hour and 1500%60 = 0
            // minutes.
            int days = offsetInMinutes / NUMBER_OF_MINUTES_PER_DAY;
            int hours = (offsetInMinutes / (NUMBER_OF_MINUTES_PER_HOUR)) % NUMBER_OF_HOURS_PER_DAY;
            int minutes = offsetInMinutes % (NUMBER_OF_MINUTES_PER_HOUR);
            
            daysModel.setValue(days);
            hourModel.setValue(hours);
            minuteModel.setValue(minutes);
            
        }
    }


    public void setValue(Object value) {
        super.setValue(value);
        
        if (value instanceof PrimitivePropertyValue) {
            currentValue = (PrimitivePropertyValue) value;
            // Integer.parseInt throws NumberFormatException if the stored string is not a whole
            // number.
            int offsetInMinutes =  Integer.parseInt(currentValue.getValue());
            checkBox.setSelected(0 < offsetInMinutes);
            updateSpinners();
        }
    }

    
    public Object getValue() {
        int currentRawValue = Integer.parseInt(currentValue.getValue());
        int newRawValue = 0;
        
        // While the box is clear the result stays zero, whatever the spinners show. Example: 1
        // day, 1 hour and 0 minutes gives 1440 + 60 = 1500.
        if (checkBox.isSelected()) {
            newRawValue = ((Number) daysModel.getValue()).intValue() * NUMBER_OF_HOURS_PER_DAY * NUMBER_OF_MINUTES_PER_HOUR +
        ((Number) hourModel.getValue()).intValue() * NUMBER_OF_MINUTES_PER_HOUR +
        ((Number) minuteModel.getValue()).intValue();
        }
        
        // A new value object is built only when the minutes differ, so an unedited period returns
        // the same instance that setValue stored.
        if (newRawValue != currentRawValue) {
            currentValue = new PrimitivePropertyValue(currentValue.getProperty(), currentValue.getRule(), String.valueOf(newRawValue));
        }
        
        return currentValue;
    }

    protected static JSpinner addLabeledSpinner(Container c, 
                                                 String label, 
                                                 SpinnerModel model) {
        JPanel panel = new JPanel();
        JLabel l = new JLabel(label);
        panel.add(l);
        JSpinner spinner = new JSpinner(model);
        // setLabelFor ties the label to its spinner, which supports accessibility and mnemonics.
        l.setLabelFor(spinner);
        panel.add(spinner);
        c.add(panel);
        return spinner;
    }
    
    public class CyclingSpinnerNumberModel extends SpinnerNumberModel {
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
        
        public Object getNextValue() {
            Object value = super.getNextValue();
            // SpinnerNumberModel returns null when a step would pass the maximum. That case wraps
            // to the minimum and carries one step into the linked model, so 59 minutes stepped up
            // gives 0 and advances the hours.
            if (value == null) {
                value = getMinimum();
                if (linkedModel != null) {
                    linkedModel.setValue(linkedModel.getNextValue());
                }
            }
            return value;
        }
    
        public Object getPreviousValue() {
            Object value = super.getPreviousValue();
            // Mirrors getNextValue: stepping below the minimum wraps to the maximum and borrows
            // one step from the linked model, so 0 hours stepped down gives 23 and decrements the
            // days.
            if (value == null) {
                value = getMaximum();
                if (linkedModel != null) {
                    linkedModel.setValue(linkedModel.getPreviousValue());
                }
            }
            return value;
        }
    }
    
    public void resizeEditor(JTable table, int row, int column) {
        // Sets the row height to the editor's preferred height, so the stacked checkbox and
        // spinner rows are not clipped.
        table.setRowHeight(row, (int) editor.getPreferredSize().getHeight());
    }
}

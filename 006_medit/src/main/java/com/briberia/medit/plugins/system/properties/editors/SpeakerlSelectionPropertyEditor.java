/*
 * Edits a speaker-selection property stored as a decimal string holding a bitmask, where bit i
 * maps to SPEAKER_NAMES[i]. The constructor builds one checkbox per bit and inserts them as a grid
 * into the panel inherited from the superclass. setValue stores the value and refreshes the
 * checkboxes from its bits. A checkbox click builds a new value with that bit toggled, fires a
 * change event, then stores it through setValue. setValue must receive a PrimitivePropertyValue
 * before any click or getValue call, since both read currentValue.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class SpeakerlSelectionPropertyEditor extends ApplyAllPropertyEditor {

	private static final int NUMBER_SPEAKER = 6;
    private static final String[] SPEAKER_NAMES = new String[] {
        "L", "R", "C", "LFE", "Ls", "Rs"
    };

	private PrimitivePropertyValue currentValue;
    
	private JCheckBox[] checkBoxes = new JCheckBox[NUMBER_SPEAKER];

	public SpeakerlSelectionPropertyEditor() {
	    this(true);
	}

	public SpeakerlSelectionPropertyEditor(boolean lfe) {
        super();
        JPanel applyAllPanel = (JPanel) editor;
        // With lfe true the 3x3 grid reads L C R, then two blanks and LFE, then Ls, blank, Rs;
        // with lfe false the LFE row is omitted, yet its checkbox is still created and its bit
        // still read by getValue.
        int nbRows = 2;
        if(lfe){
        	nbRows = 3;
        }
        JPanel checkBoxPanel = new JPanel(new GridLayout(nbRows, 3));
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i] = createCheckBox(i);
        }
        checkBoxPanel.add(checkBoxes[0]);
        checkBoxPanel.add(checkBoxes[2]);
        checkBoxPanel.add(checkBoxes[1]);
        if(lfe){
        	checkBoxPanel.add(new JPanel());
            checkBoxPanel.add(new JPanel());
            checkBoxPanel.add(checkBoxes[3]);
        }
        checkBoxPanel.add(checkBoxes[4]);
        checkBoxPanel.add(new JPanel());
        checkBoxPanel.add(checkBoxes[5]);
        // currentValue is still null here, so this call leaves every box unchecked.
        updateUI();
        // Index 0 places the grid ahead of the components the parent panel already holds.
        applyAllPanel.add(checkBoxPanel, 0);
	}

	private void updateUI() {
        if(currentValue != null) {
            // For example "5" is binary 101, which checks L (bit 0) and C (bit 2).
            int rawValue = Integer.parseInt(currentValue.getValue());
            for (int i = 0; i < checkBoxes.length; i++) {
                checkBoxes[i].setSelected((rawValue & (1 << i)) != 0);
            }
        }
	}

	public void setValue(Object value) {
	    super.setValue(value);
        if(value instanceof PrimitivePropertyValue) {
            currentValue = (PrimitivePropertyValue)value;
            updateUI();
        }
	}
	
	public Object getValue() {
        int currentRawValue = Integer.parseInt(currentValue.getValue());
	    int newRawValue = 0;
	    for (int i = 0; i < checkBoxes.length; i++) {
            if(checkBoxes[i].isSelected()) {
                newRawValue |= 1 << i;
            }
        }
	    // When the mask is unchanged the stored object is returned as is.
	    if(newRawValue != currentRawValue) {
            currentValue = new PrimitivePropertyValue(currentValue.getProperty(),
                currentValue.getRule(), String.valueOf(newRawValue));
	    }
	    return currentValue;
	}
	
	private JCheckBox createCheckBox(final int bitIndex) {
	    if(bitIndex < NUMBER_SPEAKER) {
    	    final JCheckBox checkBox = new JCheckBox(SPEAKER_NAMES[bitIndex]);
    	    checkBox.setOpaque(false);
            checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PrimitivePropertyValue oldValue = currentValue;
                    int rawValue = Integer.parseInt(oldValue.getValue());
                    if(checkBox.isSelected()) {
                        rawValue |= 1 << bitIndex;
                    } else {
                    	// Clears only this bit: clearing bit 3 from 15 gives 7.
                    	int mask = ~(1 << bitIndex);
                        rawValue &= mask;
                    }
                    PrimitivePropertyValue newValue = new PrimitivePropertyValue(oldValue.getProperty(), oldValue.getRule(), String.valueOf(rawValue));
                    // The event carries the previous value, which setValue then replaces.
                    firePropertyChange(oldValue, newValue);
                    setValue(newValue);
                }
            });
    	    checkBox.setVisible(true);
    	    return checkBox;
	    }else {
	    	return null;
	    }
	}
}

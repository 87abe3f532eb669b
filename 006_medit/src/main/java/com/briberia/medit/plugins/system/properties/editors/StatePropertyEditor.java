package com.briberia.medit.plugins.system.properties.editors;

import com.l2fprod.common.propertysheet.Property;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor;
import com.briberia.medit.plugins.system.properties.StateValueProperty;
import com.briberia.monako.data.StateValue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * This is supposed to present a State value to edit with
 * a JCheckbox in case there are only two states, ie "True" and "False"
 * If there are more states, then use a combo box.
 */
public class StatePropertyEditor extends MEditComboBoxPropertyEditor implements DynamicEditorInterface
{
	/**
	 * The apply-all editor supplies the panel; the checkbox and combo are inserted at its front.
	 */
	private ApplyAllPropertyEditor applyAll;
	private JCheckBox checkBox = new JCheckBox();
	private Component hGlue = Box.createHorizontalGlue();

	public StatePropertyEditor()
	{
		super();

		applyAll = new ApplyAllPropertyEditor();

		JPanel p = (JPanel)applyAll.getCustomEditor();
		
		checkBox.setOpaque(false);
		
		// If a checkbox is used to represent the State,
		// then at every change, make sure to change the value
		// to one of the 'State' properties. Remember that "true"
		// and "false" themselves (ie, regardless of context) are
		// just the literal strings. It does not denote the 'checked' attribute.
		checkBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (checkBox.isSelected())
				{
					setValue(StateValue.TRUE);
				}
				else
				{
					setValue(StateValue.FALSE);
				}
				
				// Move the focus on to the next component.
				checkBox.transferFocus();
			}
		});
		
		// Each insert at index 0 pushes the earlier one right, giving combo, checkbox, glue in
		// that order.
		p.add(hGlue, 0);
		p.add(checkBox, 0);
		p.add(comboBox, 0);
		checkBox.setVisible(false);
		
		// Replaces the inherited editor component with the combined panel.
		editor = p;
	}

	/**
	 * Shows the check box for a true/false pair of states, the combo box
	 * otherwise, and fills the choices with all the states.
	 */
	public void updateChoices(Property prop)
	{
		// The apply-all part gets its choices first.
		applyAll.updateChoices(prop);
		StateValue[] states = ((StateValueProperty)prop).getStates();

		// True and false presentation
		if (states.length == 2
			&& (states[0] == StateValue.TRUE
				|| states[1] == StateValue.TRUE)
			&& (states[0] == StateValue.FALSE
				|| states[1] == StateValue.FALSE))
		{
			checkBox.setVisible(true);
			hGlue.setVisible(true);
			comboBox.setVisible(false);

			// check box is used for editing
		}
		else
		{
			checkBox.setVisible(false);
			hGlue.setVisible(false);
			comboBox.setVisible(true);
		}

		// Choices are filled even in checkbox mode so the combo and value lookup stay in step.
		addValues(states);
	}

	/**
	 * Fills the choices with the states, in their order.
	 */
	protected void addValues(StateValue[] states)
	{
		Value[] values = new Value[states.length];

		for (int i = 0; i < states.length; i++)
		{
			values[i] = new Value(states[i], states[i].getName());
		}
		super.setAvailableValues(values);
	}

	
	/**
	 * Set the value of the state. Makes sure the checkbox is however
	 * updated accordingly. Note: That is a check box. This sets the check box.
	 */
	public void setValue(Object o)
	{
		// Keeps the checkbox in step with values set from outside; non-State values leave it
		// unchanged.
		super.setValue(o);
		if (o instanceof StateValue)
		{
			// Identity check: only the shared TRUE constant ticks the box.
			checkBox.setSelected(o == StateValue.TRUE);
		}
	}
}

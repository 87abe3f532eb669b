/*
 * Lays out the inherited friendly-name, address and port labels and fields as a three-row
 * label/field form and installs it as the option pane's message, naming the friendly-name field as
 * the one to focus first.
 */
package com.briberia.medit.gui.component.streaming;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class ASISourceConfigOptionPane extends AbstractSourceConfigOptionPane {
	public ASISourceConfigOptionPane() {
		super();
		JPanel panel = createPanel();
		setMessage(panel);
	}

	private JPanel createPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(1, 1, 1, 1);
		panel.add(sourceFriendlyNameLabel, c);
		// REMAINDER ends each row after its field; the following labels use RELATIVE so they sit
		// in the next-to-last column of the new row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(sourceFriendlyNameField, c);

		c.gridwidth = GridBagConstraints.RELATIVE;
		panel.add(sourceAddressLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(addressField, c);

		c.gridwidth = GridBagConstraints.RELATIVE;
		panel.add(sourcePortLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(portField, c);

		return panel;
	}

	public Component getFirstFocusComponent() {
		return sourceFriendlyNameField;
	}

}

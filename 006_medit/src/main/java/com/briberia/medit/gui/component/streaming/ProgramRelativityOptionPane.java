/*
 * Builds an OK/Cancel plain-message pane with three parts: HTML text on ways to locate programs in
 * a transport stream, a combo box of the ProgramRelativity values, and a do-not-ask-again
 * checkbox. The constructor stacks the text, the combo box and the checkbox from top to bottom. It
 * also fills the comboBox field, which the getters and setters then read and write.
 */
package com.briberia.medit.gui.component.streaming;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.monako.data.bean.streaming.StreamingUriRelativityConfigBean;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ProgramRelativityOptionPane extends JOptionPane {

	private static final String DO_NOT_ASK_STRING = JGraphEditorResources
			.getString("toggleProgramRelativityDoNotAsk.label");
	
	/**
	 * Set by getComboBox during construction; the selection methods rely on that.
	 */
	private JComboBox comboBox;
	private JCheckBox doNotAskMeAgainCheckBox = new JCheckBox( " " + DO_NOT_ASK_STRING);
	
	private static final String TEXT_MESSAGE =
		"<html>Select the Program relativity element for your assignments.<br>" +
		"This indicates to the system how to locate program elements within the Transport Stream based on one of the following:<br>" +
		"<b>Program Index</b>: The order in which the Programs are discovered in the Transport Stream.<br>" + 
		"<b>Program Number</b>: The Program Number as indicated in the PMT of the Program.<br>" + 
		"<b>PMT PID</b>: The PID of the Program PMT.<br><br>";


	public ProgramRelativityOptionPane() {

		final JPanel mainPanel = new JPanel(new BorderLayout());
		
		mainPanel.add(getTextField(), BorderLayout.NORTH);
		mainPanel.add(getComboBox(), BorderLayout.CENTER);
		mainPanel.add(doNotAskMeAgainCheckBox, BorderLayout.SOUTH);

		setMessage(mainPanel);
		setMessageType( JOptionPane.PLAIN_MESSAGE);
		setOptionType(JOptionPane.OK_CANCEL_OPTION);
	}


	private Component getTextField() {
		final JLabel label = new JLabel( TEXT_MESSAGE);
		label.setBackground(getBackground());
		
		return label;
	} 
	
	/**
	 * Creates the combo box, stores it in the field and returns it; each call replaces the field
	 * with a new box.
	 */
	private Component getComboBox() {
		comboBox = new JComboBox( StreamingUriRelativityConfigBean.ProgramRelativity.values());
		comboBox.setRenderer(new DefaultListCellRenderer() {

			@Override
			/*
			 * This is the only method defined by ListCellRenderer. We just reconfigure the Jlabel each
			 * time we're called.
			 */
			public Component getListCellRendererComponent(JList list, Object value, // value to display
					int index, // cell index
					boolean isSelected, // is the cell selected
					boolean cellHasFocus) // the list and the cell have the focus
			{
				// The parent call sets the cell's colours and selection look; the text is then
				// replaced with the element's display name instead of its toString text.
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				final StreamingUriRelativityConfigBean.ProgramRelativity pgmRelativity = (StreamingUriRelativityConfigBean.ProgramRelativity) value;
				setText(pgmRelativity.getDisplayName());
				return this;
			}
		});
		
		return comboBox;
	}

	public StreamingUriRelativityConfigBean.ProgramRelativity getSelectedRelativity() {
		return (StreamingUriRelativityConfigBean.ProgramRelativity) comboBox.getSelectedItem();
	}
	
	/**
	 * Returns a boxed Boolean built from the checkbox state.
	 */
	public Boolean isDoNotAskMeAgain() {
		return new Boolean(doNotAskMeAgainCheckBox.isSelected());
	}
	
	public void setDoNotAskMeAgain( boolean b) {
		doNotAskMeAgainCheckBox.setSelected(b);
	}
	

	/**
	 * The combo box is the item offered for first focus.
	 */
	public Component getInitialFocusItem() {
		return comboBox;
	}

	/**
	 * An element that is not in the combo box leaves the current selection unchanged.
	 */
	public void setSelectedRelativityElement(StreamingUriRelativityConfigBean.ProgramRelativity element) {
		comboBox.setSelectedItem(element);
	}	
}

/*
 * Asks the user which property locates elementary streams within a program, choosing one of the
 * ElementaryStreamRelativity values. It does this through an OK/Cancel pane holding an HTML
 * explanation, a combo box of every relativity value and a "do not ask me again" check box. The
 * constructor builds the combo box, so the selection and focus accessors work once construction is
 * done. Callers read the chosen value and the check box state after the pane is shown.
 */
package com.briberia.medit.gui.component.streaming;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.monako.data.bean.streaming.StreamingUriRelativityConfigBean.ElementaryStreamRelativity;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ElementaryStreamRelativityOptionPane extends JOptionPane
{
	private static final long serialVersionUID = 2083345437565892613L;
	private static final String DO_NOT_ASK_STRING = JGraphEditorResources.getString("toggleElementaryStreamRelativityDoNotAsk.label");
	private JComboBox<ElementaryStreamRelativity> comboBox;
	private JCheckBox doNotAskMeAgainCheckBox = new JCheckBox(" " + DO_NOT_ASK_STRING);

	/**
	 * Built once at class initialization from the enum display names, so the explanation and the
	 * combo box entries use the same wording.
	 */
	private static final String TEXT_MESSAGE =
			"<html>Select the Elementary Stream relativity element for your assignments." +
			"<br>This indicates to the system how to locate program elements within the Transport Stream based on one of the following:" +
			"<br><b>" + ElementaryStreamRelativity.ES_INDEX.getDisplayName() + "</b>: The order in which the elementary stream are discovered within the Program." +
			"<br><b>" + ElementaryStreamRelativity.ES_LANGUAGE.getDisplayName() + "</b>: The language as indicated in the language descriptor." +
			"<br><b>" + ElementaryStreamRelativity.ES_PID.getDisplayName() + "</b>: The PID of the elementary stream." +
			"<br><b>" + ElementaryStreamRelativity.ES_PID_INDEX.getDisplayName() + "</b>: The index of the elementary stream based on their numerical PID order." +
			"<br><br>";

	public ElementaryStreamRelativityOptionPane()
	{
		super();
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(getTextField(), BorderLayout.NORTH);
		mainPanel.add(getComboBox(), BorderLayout.CENTER);
		mainPanel.add(doNotAskMeAgainCheckBox, BorderLayout.SOUTH);
		setMessage(mainPanel);
		setMessageType(JOptionPane.PLAIN_MESSAGE);
		setOptionType(JOptionPane.OK_CANCEL_OPTION);
	}

	private Component getTextField()
	{
		JLabel label = new JLabel(TEXT_MESSAGE);
		label.setBackground(getBackground());
		return label;
	}
	private Component getComboBox()
	{
		// Every enum value is offered in declaration order; the first is selected until
		// setSelectedRelativityElement or the user changes it.
		comboBox = new JComboBox<ElementaryStreamRelativity>(ElementaryStreamRelativity.values());
		comboBox.setRenderer(new DefaultListCellRenderer(){

			private static final long serialVersionUID = -6383253839407585521L;
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
			{
				// The superclass call applies selection colours and font; only the text is then
				// replaced with the display name instead of the enum's toString.
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				ElementaryStreamRelativity esRelativity = (ElementaryStreamRelativity) value;
				setText(esRelativity.getDisplayName());
				return this;
			}});
		return comboBox;
	}
	public ElementaryStreamRelativity getSelectedRelativity()
	{
		return (ElementaryStreamRelativity) comboBox.getSelectedItem();
	}
	public Boolean isDoNotAskMeAgain()
	{
		return new Boolean(doNotAskMeAgainCheckBox.isSelected());
	}
	public void setDoNotAskMeAgain(boolean b)
	{
		doNotAskMeAgainCheckBox.setSelected(b);
	}
	
	public Component getInitialFocusItem() {
		return comboBox;
	}

	public void setSelectedRelativityElement(ElementaryStreamRelativity element) {
		// For this non-editable combo box, an element that is not among its items leaves the
		// current selection unchanged.
		comboBox.setSelectedItem(element);
	}
}

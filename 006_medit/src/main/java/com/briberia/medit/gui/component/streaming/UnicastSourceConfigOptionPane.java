/*
 * Builds the dialog body for a unicast streaming source: a grid with name, protocol and port rows.
 * The name and port widgets come from the parent pane, and the protocol list is taken from
 * UnicastConfigBean's supported protocols. setProtocol and getProtocol move the selection in and
 * out.
 */
package com.briberia.medit.gui.component.streaming;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.monako.data.bean.streaming.StreamingProtocolType;
import com.briberia.monako.data.bean.streaming.configbean.UnicastConfigBean;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UnicastSourceConfigOptionPane extends AbstractSourceConfigOptionPane {

	private static final String PROTOCOL_KEY = "com.briberia.medit.gui.component.streaming.protocol.label";

	private static final String PROTOCOL_STRING = JGraphEditorResources
			.getString(PROTOCOL_KEY, "Protocol");

	private final JComboBox protocolComboBox;

	public UnicastSourceConfigOptionPane() {

		// Must be created before createTopPanel runs, since that method adds it to the grid.
		protocolComboBox = new JComboBox( new UnicastConfigBean().getSupportedProtocols());

		final JPanel panel = createTopPanel();
		setMessage(panel);
	}

	/**
	 * Same pattern as the multicast pane but without the group address row: RELATIVE for each
	 * label, then REMAINDER to close the row with its widget.
	 */
	private JPanel createTopPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(1, 1, 1, 1);

		// First row:
		panel.add(sourceFriendlyNameLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(sourceFriendlyNameField, c);

		// Second row:
		c.gridwidth = GridBagConstraints.RELATIVE;
		panel.add(new JLabel(PROTOCOL_STRING + ":"), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(protocolComboBox, c);

		// Third row
		c.gridwidth = GridBagConstraints.RELATIVE;
		panel.add(sourcePortLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(portField, c);

		return panel;
	}

	@Override
	public Component getFirstFocusComponent() {
		return sourceFriendlyNameField;
	}

	public void setProtocol(StreamingProtocolType protocol) {
		protocolComboBox.setSelectedItem(protocol);
	}

	/**
	 * Null when nothing is selected; a protocol passed to setProtocol that is not in the list
	 * leaves the selection as it was.
	 */
	public StreamingProtocolType getProtocol() {
		final StreamingProtocolType protocol = (StreamingProtocolType) protocolComboBox.getSelectedItem();
		return protocol;
	}
}

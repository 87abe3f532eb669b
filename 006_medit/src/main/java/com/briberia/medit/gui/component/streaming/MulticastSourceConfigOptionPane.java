/*
 * Builds the dialog body for a multicast streaming source. A top grid holds the name, protocol,
 * group address and port fields. A bottom grid holds an IGMP checkbox and one source address
 * field. The checkbox drives enableSsmField, which enables the source field or greys it out and
 * clears it, so getSources yields an address only while the box is ticked. The name, address and
 * port widgets come from the parent pane, and callers fill and read the pane through the setters
 * and getters.
 */
package com.briberia.medit.gui.component.streaming;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.l2f.IpAddressVerifier;
import com.briberia.monako.data.bean.streaming.StreamingProtocolType;
import com.briberia.monako.data.bean.streaming.configbean.MulticastConfigBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class MulticastSourceConfigOptionPane extends AbstractSourceConfigOptionPane {

	/** Generated serial version unique identifier */
	private static final long serialVersionUID = 3299780995935702522L;

	/**
	 * Resource keys for the label texts; only the group address and protocol lookups supply a
	 * fallback text.
	 */
	private static final String GROUP_ADDRESS_KEY = "com.briberia.medit.gui.component.streaming.groupip.label";
	private static final String INCLUDE_SOURCE_IP_KEY = "com.briberia.medit.gui.component.streaming.includesource.label";
	private static final String PROTOCOL_KEY = "com.briberia.medit.gui.component.streaming.protocol.label";
	private static final String IGMP_CHECKBOX_KEY = "com.briberia.medit.gui.component.streaming.igmpcheckbox.label";
	private static final String INCLUDE_KEY = "com.briberia.medit.gui.component.streaming.igmpinclude.label";
	private static final String EXCLUDE_KEY = "com.briberia.medit.gui.component.streaming.igmpexclude.label";

	private static final String GROUP_ADDRESS_STRING = JGraphEditorResources
			.getString(GROUP_ADDRESS_KEY, "Group address");
	private static final String PROTOCOL_STRING = JGraphEditorResources
			.getString(PROTOCOL_KEY, "Protocol");

	private final JPanel topPanel;

	private final JLabel includeSourceIpLabel;
	private final JTextField includeSourceIpField;

	private final JComboBox protocolComboBox;

	private final JPanel bottomPanel;

	private final JCheckBox igmpCheckBox = new JCheckBox(new IGMPButtonAction());

	/**
	 * Runs after Swing has flipped the checkbox, so isSelected already holds the new state passed
	 * to enableSsmField. The leading space in the label keeps the text clear of the box.
	 */
	class IGMPButtonAction extends AbstractAction {

		private static final long serialVersionUID = 1804520042385369931L;

		public IGMPButtonAction() {
			super(" "
					+ JGraphEditorResources
							.getString(IGMP_CHECKBOX_KEY));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			enableSsmField(igmpCheckBox.isSelected());
		}
	}

	JPanel igmpModeButtonPanel = new JPanel();

	/**
	 * Include starts selected; setIncludeMode keeps the two buttons opposite.
	 */
	private final JRadioButton includeButton = new JRadioButton(" "
			+ JGraphEditorResources.getString(INCLUDE_KEY), true);
	private final JRadioButton excludeButton = new JRadioButton(" "
			+ JGraphEditorResources.getString(EXCLUDE_KEY));

	/**
	 * The combo box, source label and source field must exist before the panel builders run,
	 * because both builders add them and createBottomPanel also calls enableSsmField on the field
	 * and label.
	 */
	public MulticastSourceConfigOptionPane() {
		protocolComboBox = new JComboBox(new MulticastConfigBean()
				.getSupportedProtocols());

		includeSourceIpLabel = new JLabel(JGraphEditorResources.getString(
				INCLUDE_SOURCE_IP_KEY) + ":");
		includeSourceIpField = new JTextField();
		// Replaces the field's document with an IpAddressVerifier, so every edit of the text goes
		// through that document.
		includeSourceIpField.setDocument(new IpAddressVerifier());

		topPanel = createTopPanel();
		bottomPanel = createBottomPanel();

		// Create a new panel to hold them:
		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(topPanel, BorderLayout.NORTH);
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		setMessage(mainPanel);
	}

	/**
	 * Lays out label and widget pairs in four rows: RELATIVE puts a label in the next-to-last cell
	 * and REMAINDER ends the row with its widget. The first label keeps the default width of one
	 * cell.
	 */
	private JPanel createTopPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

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

		// Third row:
		c.gridwidth = GridBagConstraints.RELATIVE;
		panel.add(new JLabel(GROUP_ADDRESS_STRING + ":"), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(addressField, c);

		// Fourth row:
		c.gridwidth = GridBagConstraints.RELATIVE;
		panel.add(sourcePortLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(portField, c);

		return panel;
	}

	private JPanel createBottomPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(1, 1, 1, 1);

		// First row:
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(igmpCheckBox, c);

		// Second row:
		c.gridwidth = GridBagConstraints.RELATIVE;
		panel.add(includeSourceIpLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(includeSourceIpField, c);

		// By default the SSM is always false
		enableSsmField(false);

		return panel;
	}

	@Override
	public Component getFirstFocusComponent() {
		return sourceFriendlyNameField;
	}

	public boolean isIncludeMode() {
		return includeButton.isSelected();
	}

	public void setIncludeMode(boolean b) {
		includeButton.setSelected(b);
		excludeButton.setSelected(!b);
	}

	/**
	 * Returns at most one address: an empty list when the field is blank, otherwise a one-element
	 * list holding its text. Unticking IGMP clears the field, so an unticked box gives an empty
	 * list.
	 */
	public List<String> getSources() {

		final List<String> sources = new ArrayList<String>();
		if (!StringUtils.isEmpty(includeSourceIpField.getText())) {
			sources.add(includeSourceIpField.getText());
		}

		return sources;
	}

	/**
	 * A null or empty list leaves the field as it was, and only the first entry is shown, so [a,
	 * b] sets a. Text set here survives setIgmpCheckboxSelected(true) but is wiped by a later
	 * setIgmpCheckboxSelected(false).
	 */
	public void setSources(List<String> sources) {
		if (sources == null) {
			return;
		}

		if (sources.size() > 0) {
			includeSourceIpField.setText(sources.get(0));
		}
	}

	/**
	 * On this uneditable combo box, a protocol that is not in the supported list leaves the
	 * current selection unchanged.
	 */
	public void setProtocol(StreamingProtocolType protocol) {
		protocolComboBox.setSelectedItem(protocol);
	}

	public StreamingProtocolType getProtocol() {
		final StreamingProtocolType protocol = (StreamingProtocolType) protocolComboBox
				.getSelectedItem();
		return protocol;
	}

	/**
	 * Disabling clears the text first, so a greyed field never keeps an old source; enabling
	 * leaves the text as it is. The background turns white or light grey to match the state.
	 */
	private void enableSsmField(boolean enabled) {

		if (!enabled) {
			includeSourceIpField.setText("");
		}

		includeSourceIpField.setEnabled(enabled);
		final Color bgColor = enabled ? Color.WHITE : Color.LIGHT_GRAY;
		includeSourceIpField.setBackground(bgColor);
		includeSourceIpLabel.setEnabled(enabled);
	}

	/**
	 * Sets the box and the field together, because setSelected alone does not fire
	 * IGMPButtonAction.
	 */
	public void setIgmpCheckboxSelected(boolean b) {
		igmpCheckBox.setSelected(b);
		enableSsmField(b);
	}

	public boolean isIgmpCheckboxSelected() {
		return igmpCheckBox.isSelected();
	}
}

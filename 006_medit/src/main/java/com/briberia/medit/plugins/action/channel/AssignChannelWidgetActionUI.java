/*
 * Builds a two-row form of channel and widget combos that edits an AssignChannelWidgetActionModel.
 * The channel list comes from BeanUtil with a leading current-channel entry. The widget list comes
 * from the widgets of the focused MEditGraph, or of its parent graph when it is a composite. Both
 * combos are preselected from the model before their listeners are attached, so only later user
 * choices write back. Focus changes swap the description between a per-combo key and the general
 * one.
 */
package com.briberia.medit.plugins.action.channel;

import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.BeanUtil;
import com.briberia.medit.plugins.action.util.ChannelRenderer;
import com.briberia.medit.plugins.action.util.ChannelValue;
import com.briberia.medit.plugins.action.util.ChannelValueComparator;
import com.briberia.medit.plugins.action.util.WidgetRenderer;
import com.briberia.medit.plugins.action.util.WidgetValue;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.medit.plugins.widgets.MirandaWidgetPlugin;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

import org.jgraph.JGraph;

public class AssignChannelWidgetActionUI extends ActionUI implements
		FocusListener {

	private AssignChannelWidgetActionModel model;

	private JComboBox cmbChannels;

	private JComboBox cmbWidgets;

	public AssignChannelWidgetActionUI(
			final AssignChannelWidgetActionModel actionModel) {
		super(new SpringLayout());
		this.model = actionModel;

		Vector<ChannelValue> channels = BeanUtil.getChannelValues();
		Collections.sort(channels, new ChannelValueComparator());
		// Inserted after sorting so that it stays first, whatever the channel names are.
		channels.add(0, new ChannelValue("channelUri",
				getString("assignChannel.widgetCurrentChannel"), false));

		cmbChannels = new JComboBox(channels);
		cmbChannels.setRenderer(new ChannelRenderer());
		cmbChannels.setSelectedIndex(-1);

		// Compares URIs through toString with no break, so the last matching entry is selected.
		for (ChannelValue channelValue : channels) {
			if (model.getParam_channelUri() != null
					&& channelValue.getUri().equals(
							model.getParam_channelUri().toString())) {
				cmbChannels.setSelectedItem(channelValue);
			}
		}
		cmbChannels.setActionCommand("assignChannel.channelSelected");
		cmbChannels.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChannelValue channelValue = (ChannelValue) cmbChannels
						.getSelectedItem();
				if (channelValue == null) {
					// A cleared selection stores an empty ChannelValue rather than null.
					model.setParam_channelUri(new ChannelValue("", "", true));
				} else {
					model.setParam_channelUri(channelValue);
				}
			}
		});
		cmbChannels.addFocusListener(this);

		add(new JLabel(getString("assignChannel.channelLabel")));
		add(cmbChannels);

		Vector<WidgetValue> widgets = new Vector<WidgetValue>();

		List<?> currentGraphWidgets = null;

		// get the currently focused graph
		JGraph currentGraph = JGraphpadFocusManager.getCurrentGraphFocusManager()
				.getFocusedGraph();

		// With no focused graph, or one that is not an MEditGraph, the widget list stays empty.
		if (currentGraph != null && currentGraph instanceof MEditGraph) {
			MEditGraph meditGraph = (MEditGraph) currentGraph;
			
			// if in a composite graph
			if (meditGraph.isCompositeGraph()) {
				// Expects the grandparent container of a composite graph to be an MEditGraph; the
				// cast throws otherwise.
				MEditGraph parentGraph = ((MEditGraph) meditGraph.getParent().getParent());
				currentGraphWidgets = parentGraph.getWidgetList();
			} else {
				currentGraphWidgets = meditGraph.getWidgetList();
			}

			// add in all Miranda widgets
			for (Object current : currentGraphWidgets) {
				// Entries that are not WidgetBusinessObject are skipped, and names are not
				// deduplicated.
				if (current instanceof WidgetBusinessObject) {
					String name = (String) ((WidgetBusinessObject) current)
							.getProperty(MirandaWidgetPlugin.WIDGET_NAME);
					// always set the widget up quoted since conditions and scripts are slightly different in this regard
					widgets.add(new WidgetValue(name, true));
				}
			}
		}

		// Uses WidgetValue's natural ordering.
		Collections.sort(widgets);
		cmbWidgets = new JComboBox(widgets);
		cmbWidgets.setRenderer(new WidgetRenderer());
		cmbWidgets.setSelectedIndex(-1);

		for (int i = 0; i < widgets.size(); i++) {
			WidgetValue widget = widgets.get(i);
			// Matches on the value string alone, so the stored quoting flag does not affect the
			// match.
			if (model.getParam_widgetName() != null && !model.getParam_widgetName().equals("")
					&& widget.getValue().equals(model.getParam_widgetName().getValue())) {
				cmbWidgets.setSelectedItem(widget);
			}
		}
		cmbWidgets.setActionCommand("assignChannel.widgetSelected");
		cmbWidgets.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WidgetValue widgetName = (WidgetValue) cmbWidgets
						.getSelectedItem();
				if (widgetName == null) {
					// A cleared selection stores an empty quoted WidgetValue rather than null.
					model.setParam_widgetName(new WidgetValue("", true));
				} else {
					model.setParam_widgetName(new WidgetValue(widgetName.getValue(), widgetName.mustBeQuoted()));
				}
			}
		});
		cmbWidgets.addFocusListener(this);

		add(new JLabel(getString("assignChannel.widgetLabel")));
		add(cmbWidgets);

		// Two rows of label/combo pairs: channel first, then widget.
		SpringUtilities.makeCompactTableGrid(this, 2, 2, // rows, cols
				5, 5, // initX, initY
				5, 5); // xPad, yPad
		setDescription("assignChannel.actionDescription");

	}

	/**
	 * The combo's action command serves as the description resource key.
	 */
	public void focusGained(FocusEvent e) {
		JComboBox combo = (JComboBox) e.getSource();
		setDescription(combo.getActionCommand());
	}

	public void focusLost(FocusEvent e) {
		setDescription("assignChannel.actionDescription");
	}

}

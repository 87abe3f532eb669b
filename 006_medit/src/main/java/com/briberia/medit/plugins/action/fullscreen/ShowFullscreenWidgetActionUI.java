/*
 * Builds a one-row form with a label and a combo box listing the channels from BeanUtil, sorted,
 * with a pseudo entry at the top for the widget's current channel. The combo starts on the entry
 * whose URI matches the model's channel, and every later selection is written back to the model.
 * While the combo has focus, the description shows the text for its action command; losing focus
 * restores the general action description.
 */
package com.briberia.medit.plugins.action.fullscreen;

import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.BeanUtil;
import com.briberia.medit.plugins.action.util.ChannelRenderer;
import com.briberia.medit.plugins.action.util.ChannelValue;
import com.briberia.medit.plugins.action.util.ChannelValueComparator;
import com.briberia.medit.plugins.common.SpringUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

/**
 * UI for showing the widget fullscreen action.
 */
public class ShowFullscreenWidgetActionUI extends ActionUI implements FocusListener {

	private ShowFullscreenWidgetActionModel model;
	private JComboBox cmbChannels;

	public ShowFullscreenWidgetActionUI(ShowFullscreenWidgetActionModel model) {
		super(new SpringLayout());
		this.model = model;

		// Fill the channel list
		Vector<ChannelValue> chlist = BeanUtil.getChannelValues();
		// Sort the list
		Collections.sort(chlist, new ChannelValueComparator());
		// Add a pseudo channel at the beginning of the list to select the 
		// current channel of the widget
		chlist.add(0, new ChannelValue(ShowFullscreenWidgetActionModel.CHANNEL_URI_ATTRIBUTE
											, getString("showFullscreen.widgetCurrentChannel"), false));
		cmbChannels = new JComboBox(chlist);
		cmbChannels.setRenderer(new ChannelRenderer());
		// Clearing first means nothing is selected when no URI matches the model's channel.
		cmbChannels.setSelectedIndex(-1);
		// Each URI is compared with the model channel's toString; if several entries match, the
		// last one stays selected.
		for (int i = 0; i < chlist.size(); i ++) {
			ChannelValue thisCh = (ChannelValue) chlist.get(i);
			if(this.model.getParam_channelUri() != null 
					&& thisCh.getUri()
					.equals(this.model.getParam_channelUri().toString())) {
				cmbChannels.setSelectedItem(thisCh);
			} 
		}
		// The action command also serves as the description key that focusGained shows.
		cmbChannels.setActionCommand("showFullscreen.channelSelected");
		cmbChannels.addActionListener(new ActionListener(){
			public void actionPerformed (ActionEvent event){
				ChannelValue ch= 
					(ChannelValue) ((JComboBox)cmbChannels).getSelectedItem();
				// A cleared selection stores a channel with an empty URI instead of null, so the
				// model keeps a value that isDataValid and getErrorMsg can test.
				if(ch == null) {
					ShowFullscreenWidgetActionUI.this.model.setParam_channelUri(new ChannelValue("", "", true));
				} else {
					ShowFullscreenWidgetActionUI.this.model.setParam_channelUri(ch);
				}
			}
		});
		cmbChannels.addFocusListener(this);


		
		/*
		 * Add the control to the panel
		 */
		add(new JLabel(getString("showFullscreen.channelLabel")));
		add(cmbChannels);

		// Layout the components
		SpringUtilities.makeCompactTableGrid(this, 1, 2,
				5, 5, // initX, initY
				5, 5); // xPad, yPad

		setDescription("showFullscreen.actionDescription");
	}

	// FocusListener implementation
	public void focusGained(FocusEvent e) {
		setDescription(((JComboBox)e.getSource()).getActionCommand());
	}

	public void focusLost(FocusEvent e) {
		setDescription("showFullscreen.actionDescription");
	}


}

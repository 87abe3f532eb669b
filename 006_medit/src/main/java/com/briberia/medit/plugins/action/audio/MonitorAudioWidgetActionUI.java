/*
 * Builds a one-row panel for choosing the audio level of the monitor widget action. The first
 * entry is a synthetic "current level" bean, which the model stores as an empty string. On load,
 * an empty or null model value maps back to that entry.
 */
package com.briberia.medit.plugins.action.audio;

import com.briberia.medit.graph.ChannelManager;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameRenderer;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.monako.data.bean.channel.LevelBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.StringUtils;

public class MonitorAudioWidgetActionUI extends ActionUI implements FocusListener {

	/**
	 * Id of the synthetic first entry; the preselection loop also looks up an empty model value by
	 * this id.
	 */
	private static final String CURRENT_AUDIO_LEVEL = "audio_-1";
	private MonitorAudioWidgetActionModel model;
	
	public MonitorAudioWidgetActionUI(MonitorAudioWidgetActionModel model) {
		super(new SpringLayout());
		this.model = model;
		LevelBean current = new LevelBean(CURRENT_AUDIO_LEVEL);
		current.setFriendlyName(getString("monitorAudio.currentAudioLevel"));
		List availableLevels = ChannelManager.getInstance().getAllAvailableLevelsFor("audio");
		// Prepended so the current-level choice appears first, ahead of the real levels.
		availableLevels.add(0, current);
		final JComboBox cmbLevels = new JComboBox(new Vector(availableLevels));

		cmbLevels.setActionCommand("monitorAudio.levelSelected");
		cmbLevels.setRenderer(new BeanFriendlyNameRenderer());
		cmbLevels.addFocusListener(this);
		
		// Clears the combo's default first-item selection before the listener exists, so no event
		// reaches the model at build time.
		cmbLevels.setSelectedIndex(-1);
		
		cmbLevels.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				LevelBean levelBean = (LevelBean)cmbLevels.getSelectedItem();
				// A bean with sequence -1 is saved as an empty level name, which the model still
				// accepts as valid. Any other bean saves its level id.
				if(levelBean.getSequence()==-1) {
					model.setParam_levelName("");
				} else {
					model.setParam_levelName(((LevelBean)cmbLevels.getSelectedItem()).retrieveLevelId());	
				}
				
			}
		});
		
		// Null and empty both select the current-level entry. Because the listener is already
		// registered, this selection writes "" back to the model, which notifies listeners only if
		// the stored value was null.
		String aModelLevelSID = this.model.getParam_levelName();
		if(StringUtils.isEmpty(aModelLevelSID)) {
			aModelLevelSID = CURRENT_AUDIO_LEVEL;
		}
		for(LevelBean levelBean : (List<LevelBean>)availableLevels) {
			if(levelBean.retrieveLevelId().equals(aModelLevelSID)) {
				cmbLevels.setSelectedItem(levelBean);
				break;
			}
		}
				
		add(new JLabel(this.getString("monitorAudio.levelLabel")));
		add(cmbLevels);
		
		// One row of two columns for the single label/combo pair.
		SpringUtilities.makeCompactTableGrid(this, 	1, 2, 5,5,5,5);

		setDescription("monitorAudio.actionDescription");
	}
	
	public void focusGained(FocusEvent arg0) {
		JComboBox cmb = (JComboBox) arg0.getSource();
		String desc = cmb.getActionCommand();
		setDescription(desc);
	}

	public void focusLost(FocusEvent arg0) {
		setDescription("monitorAudio.actionDescription");
	}	
}

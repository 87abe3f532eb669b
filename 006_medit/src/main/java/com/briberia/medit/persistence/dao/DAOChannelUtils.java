/*
 * Sets the value a stored channel holds for one level and saves it. The channel is loaded by URI,
 * its item for the level's id is updated or created, the channel is written back, and the channel
 * task panel in the editor settings, when present, reloads its table.
 */
package com.briberia.medit.persistence.dao;

import com.briberia.medit.MEdit;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.plugins.source.ChannelTaskPanel;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.channel.ChannelItemBean;
import com.briberia.monako.data.bean.channel.LevelBean;

import java.net.URI;

import org.apache.log4j.Logger;

public class DAOChannelUtils {

	static Logger logger = Logger.getLogger(DAOChannelUtils.class);

	public static void updateChannel(URI channelURI, LevelBean levelBean, String value) throws PersisterException {
		Bean bean = DAOUtils.retrieve(channelURI);
		// When the URI resolves to anything other than a ChannelBean, nothing is written and no
		// panel is reloaded.
		if (bean instanceof ChannelBean) {
			ChannelBean channel = (ChannelBean) bean;
			ChannelItemBean channelItem = channel.getChannelItem(levelBean.retrieveLevelId());
			if (channelItem != null) {
				channelItem.setValue(value);
			} else {
				channelItem = new ChannelItemBean(levelBean.retrieveLevelId(), value);
				channel.addChannelItem(channelItem);
			}
			DAOUtils.writeBean(channel, BeanClassEnum.CHANNEL);
			ChannelTaskPanel panel = (ChannelTaskPanel) MEdit.editor.getSettings().getObject("uiChannelTaskPanel");
			if (panel != null) {
				panel.reloadTable(false);
			}
		}
	}
}

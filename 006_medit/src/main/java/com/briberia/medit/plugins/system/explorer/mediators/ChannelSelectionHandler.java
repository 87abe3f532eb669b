/*
 * Callback contract through which a list of channel beans is handed over for selection.
 */
package com.briberia.medit.plugins.system.explorer.mediators;

import com.briberia.monako.data.bean.channel.ChannelBean;

import java.util.List;

public interface ChannelSelectionHandler
{
	void selectChannels(List<ChannelBean> channels);
}

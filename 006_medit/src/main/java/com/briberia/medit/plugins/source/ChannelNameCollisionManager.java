/*
 * Renames channels in place so that each path-and-name is distinct from those in the table cache
 * and from those already handled in the same list. makeNameUnique wraps one channel in a list and
 * delegates to makeAllNamesUnique.
 */
package com.briberia.medit.plugins.source;

import com.briberia.monako.data.bean.channel.ChannelBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ChannelNameCollisionManager {


	private static final String DEFAULT_CHANNEL_NAME = "Channel";


	
	public static void makeNameUnique(ChannelTableCache channelTableCache, ChannelBean channel) {
		if (channel == null) {
			return;
		}
		List<ChannelBean> channels = Arrays.asList(channel);
		makeAllNamesUnique(channelTableCache, channels);
	}

	public static void makeAllNamesUnique(ChannelTableCache channelTableCache, List<ChannelBean> channels) {
		if (channels == null) {
			return;
		}
		
		Map<String, ChannelBean> otherNames = new HashMap<String, ChannelBean>();
		List<ChannelBean> channelsFromTable = channelTableCache.getChannels();
		for(ChannelBean currentChannel: channelsFromTable){
			otherNames.put(currentChannel.getPathAndName(), currentChannel);
		}
		
		for (ChannelBean currentChannel : channels) {
			String name = currentChannel.getFriendlyName();
			boolean defaultName = false;
			// An empty name becomes Channel1, and any further tries are Channel2, Channel3, with
			// no dash.
			if (StringUtils.isEmpty(name)) {
				defaultName = true;
				name = DEFAULT_CHANNEL_NAME;
				currentChannel.setFriendlyName(name + "1");
			}
			int suffix = 2;
			// The identity check lets a channel keep a key that only maps to itself. A name like
			// Feed is tried as Feed-2, then Feed-3, until the key is free.
			while (otherNames.containsKey(currentChannel.getPathAndName()) && otherNames.get(currentChannel.getPathAndName()) != currentChannel) {
				StringBuilder buffer = new StringBuilder(name);
				if(!defaultName){
					buffer.append("-");
				}
				buffer.append(suffix++);
				currentChannel.setFriendlyName(buffer.toString());
			}
			// Recording the final key makes later channels in the list avoid it.
			otherNames.put(currentChannel.getPathAndName(), currentChannel);
		}
	}
}

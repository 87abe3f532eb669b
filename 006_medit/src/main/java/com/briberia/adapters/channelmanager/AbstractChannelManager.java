package com.briberia.adapters.channelmanager;

import com.briberia.monako.data.bean.channel.ChannelBean;

import java.util.List;

/**
 * Base of a channel table owner: the program hosting the channel table supplies the channels and
 * stores the added ones.
 */
public abstract class AbstractChannelManager {

    /**
     * The hooks may throw any exception, so their callers have to catch Exception itself.
     */
    protected abstract List<ChannelBean> getChannels() throws Exception;

    protected abstract void doAddChannel(ChannelBean channel) throws Exception;

    protected abstract void doAddChannels(List<ChannelBean> channels) throws Exception;

    public abstract void updateChannel(ChannelBean channel) throws Exception;

    /**
     * Level ids are strings here, while router providers list them as Integers.
     */
    protected abstract void createLevel(String levelId) throws Exception;

    public abstract String getFriendlyNameForUri(String uri);

    public abstract int getMaximumNumberOfChannels();

    /**
     * Called once the channel table is loaded; the base class has nothing to refresh.
     */
    public void onChannelsLoad() {
    }
}

/*
 * Adapts the inherited channel manager to a ChannelTaskPanel by forwarding channel reads, adds,
 * updates and level creation to that panel. The panel must be supplied through setChannelTaskPanel
 * before any of these calls; until then they throw. Display names for URIs come from a registered
 * resolver when one owns the URI. The channel limit depends on the device's frame model.
 */
package com.briberia.medit.plugins.source;

import com.briberia.adapters.channelmanager.AbstractChannelManager;
import com.briberia.commons.lang.NativeInfo;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.resolver.UriNameResolver;
import com.briberia.medit.plugins.system.resolver.XEditUriNameResolverManager;
import com.briberia.monako.data.bean.channel.ChannelBean;

import java.util.List;

public class XEditChannelManager extends AbstractChannelManager {

    private ChannelTaskPanel channelTaskPanel;

    public XEditChannelManager() {
    }

    /**
     * Shared guard for every delegating method: it throws a checked Exception while the panel is
     * still null, so callers learn of the missing setup.
     */
    private ChannelTaskPanel getChannelTask() throws Exception {
        if (channelTaskPanel == null) {
            throw new Exception("ChannelTaskPanel not initialized.");
        }
        return channelTaskPanel;
    }

    /**
     * Sets the ChannelTaskPanel after instantiation.
     *
     * @param channelTaskPanel The ChannelTaskPanel to use in this class
     */
    public void setChannelTaskPanel(ChannelTaskPanel channelTaskPanel) {
        this.channelTaskPanel = channelTaskPanel;
    }

    protected List<ChannelBean> getChannels() throws Exception {
        return getChannelTask().getChannels();
    }

    protected void doAddChannel(ChannelBean channel) throws Exception {
        getChannelTask().addChannel(channel);
    }

    protected void doAddChannels(List<ChannelBean> channels) throws Exception {
        getChannelTask().addChannels(channels);
    }

    public void updateChannel(ChannelBean channel) throws Exception {
        getChannelTask().updateChannel(channel);
    }

    protected void createLevel(String levelId) throws Exception {
        getChannelTask().createLevel(levelId);
    }

    public String getFriendlyNameForUri(String uri) {
        // The resolver manager returns the resolver that owns this URI; with none, SystemHelper's
        // generic friendly name is used.
        UriNameResolver resolver = XEditUriNameResolverManager.getInstance().getOwner(uri);
        if (resolver != null) {
            return resolver.getResolvedName(uri);
        } else {
            return SystemHelper.getFriendlyName(uri);
        }
    }

    @Override
    public void onChannelsLoad() {
        // Returns without running the inherited load while no panel has been set.
        if (channelTaskPanel == null) {
            return;
        }
        super.onChannelsLoad();
    }

    public int getMaximumNumberOfChannels() {
        String frameType = SystemFile.getInstance().getKXSDeviceManager().getFrameModelId();
        // A frame model that NativeInfo reports as Rainbow allows 10000 channels; any other model
        // allows 1500.
        return NativeInfo.isRainbow(frameType) ? 10000 : 1500;
    }
}

package com.briberia.adapters.channelprovider;

import com.briberia.monako.data.bean.channel.ChannelBean;

import java.awt.Color;
import java.util.List;

/**
 * Base of a source of channels: it owns some element URIs, lists the video URIs under them and
 * names the channels made from them.
 */
public abstract class AbstractChannelProvider {

    /**
     * Per the class comment, getVideoUriList is asked with element URIs this provider owns, and
     * generateChannelName names the video URIs it lists.
     */
    public abstract boolean isOwner(String elementUri);

    public abstract ChannelBean getDefaultTemplate();

    public abstract List<String> getVideoUriList(String elementUri);

    public abstract String generateChannelName(String videoUri);

    public abstract Color getProviderColor();
}

package com.briberia.monako.data;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.bean.channel.ChannelItemBean;

import java.util.List;

public interface Channel {

    public static final String TAG = "channel";

    /**
     * Name of the channel shown to users.
     */
    public String getChannelFriendlyName();

    public String[] getPath();

    public URINode getURI();

    public String getDescription();

    /**
     * Items of the channel.
     */
    public List<ChannelItemBean> getChannelItems();
}

/*
 * Exposes a channel whose description, items and friendly name are read from a ChannelBean.
 * setBean stores the bean and flags a change; until it is called, only getChannelFriendlyName
 * copes with the missing bean and returns null.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.channel.ChannelItemBean;
import com.briberia.monako.data.entity.AbstractUserData;
import com.briberia.monako.data.entity.ChannelData;

import java.util.List;

public class ChannelDataImpl extends AbstractUserData implements ChannelData {
    
    private ChannelBean bean;
    
    public ChannelDataImpl( final URINode uri, final String id, final String userIdentifier, final String initprops[] ) {
        super( uri, DataClassEnum.CHANNEL, id, userIdentifier, initprops );
    }
    
    public String getDescription() {
        // Needs setBean to have run first; with no bean this throws NullPointerException, unlike
        // getChannelFriendlyName.
        return this.bean.getDescription();
    }
    
    public List<ChannelItemBean> getChannelItems() {
        return this.bean.getChannelItems();
    }
    
    @Override
    public void setBean( final Bean bean ) {
        // With assertions off, a bean of another type fails at the cast with ClassCastException
        // instead.
        assert bean instanceof ChannelBean: "The bean " + bean + " is not a ChannelBean!";
        this.bean = (ChannelBean) bean;
        setChanged();
    }

    public String getChannelFriendlyName() {
        if (this.bean == null)
            return null;
        return this.bean.getFriendlyName();
    }

}

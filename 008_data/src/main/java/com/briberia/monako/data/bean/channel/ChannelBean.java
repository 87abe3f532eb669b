/*
 * Holds a named channel as a map of ChannelItemBean entries keyed by level id, where each item
 * carries one string value. Callers read and write values by level id through getValue and
 * setValue; setValue adds an item for an unknown id and updates an existing one.
 * CHANNEL_XML_FORMAT stores the items as a list after the inherited base fields, and clone and
 * equals both work through the map.
 */
package com.briberia.monako.data.bean.channel;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

import org.apache.commons.lang.StringUtils;

public final class ChannelBean extends AbstractBean {

    /**
    *
    * Stores all the ChannelItemBean objects.
    */
    private Map<String, ChannelItemBean> channelItems = new HashMap<String, ChannelItemBean>();

    protected static final XMLFormat<ChannelBean> CHANNEL_XML_FORMAT = new XMLFormat<ChannelBean>(ChannelBean.class) {
        public void read(XMLFormat.InputElement element, ChannelBean bean) throws XMLStreamException {
            ChannelBean.XML_FORMAT.read(element, bean);
            java.util.List<ChannelItemBean> list = element.get("channelItems", java.util.ArrayList.class);
            for (ChannelItemBean item : list) {
                // Items are keyed by their level id as read. A repeated id overwrites the earlier
                // item here, whereas addChannelItem would throw.
                bean.channelItems.put(item.getLevelId(), item);
            }
        }

        public void write(ChannelBean bean, XMLFormat.OutputElement element) throws XMLStreamException {
            ChannelBean.XML_FORMAT.write(bean, element);
            if (bean.channelItems != null) {
                // The map values are copied into a list for writing, so items come out in HashMap
                // order, not in insertion order.
                java.util.List<ChannelItemBean> list1 = new java.util.ArrayList(bean.channelItems.values());
                element.add(list1, "channelItems", List.class);
            }
        }
    };

    /**
     * Copies name, description, path and UUID, then clones each item, so changing an item of the
     * copy leaves this channel untouched.
     */
    public Object clone() {
        ChannelBean newBean = new ChannelBean(this.getFriendlyName(), this.getDescription());
        newBean.setPath(this.getPath());
        newBean.setUUID(this.getUUID());
        for (java.util.Iterator it = channelItems.values().iterator(); it.hasNext();) {
            newBean.addChannelItem((ChannelItemBean)((ChannelItemBean)it.next()).clone());
        }
        return newBean;
    }

    public ChannelBean() {
    }

    /**
     *
     * @param channel String
     * @param description String
     */
    public ChannelBean(String channel, String description) {
        this.setFriendlyName(channel);
        this.setDescription(description);
    }

    /**
     *
     * @param channelItem ChannelItemBean
     */
    public void addChannelItem(ChannelItemBean channelItem) {
        // Level ids must be unique within a channel. A second item with the same id throws, and
        // the map is left as it was.
        if (channelItems.containsKey(channelItem.getLevelId()))
            throw new IllegalArgumentException("The levelId of the specified ChannelItemBean (" + channelItem.getLevelId() + ") already exists in this Channel.");
        channelItems.put(channelItem.getLevelId(), channelItem);
    }


    /**
     *
     * @param levelId String
     */
    public void removeChannelItem(String levelId) {
        if (levelId == null)
            return;
        channelItems.remove(levelId);
    }

    /**
     *
     * @return List
     */
    public List<ChannelItemBean> getChannelItems() {
        // Returns a new list on each call, so adding to or removing from it does not change the
        // channel; the items themselves are shared.
        return new ArrayList<ChannelItemBean>(channelItems.values());
    }

    /**
     * The path and the name of the channel, which together name it.
     */
    public String getPathAndName() {
        return getPath() + PATH_SEPARATOR + getFriendlyName();
    }

    public String getValue(String levelId) {
        final ChannelItemBean bean = getChannelItem(levelId);
        return (bean == null ? null : bean.getValue());
    }

    public ChannelItemBean getChannelItem(String levelId) {
        // A null id yields null without touching the map.
        if (levelId == null)
            return null;
        return channelItems.get(levelId);
    }

    public void setValue(String levelId, String value) {
        final ChannelItemBean bean = getChannelItem(levelId);
        // An unknown id creates a new item. For example, setValue("L1", "5") on an empty channel
        // adds one item L1=5, and a later call with "7" changes that item in place.
        if (bean == null) {
            addChannelItem(new ChannelItemBean(levelId, value));
        }
        else
            bean.setValue(value);
    }

    public String toString() {
        return "[" + getClass().getName() +
                "' description='" + this.getDescription() + "'" +
                " channelItems='" + channelItems + "'" +
                "]";
    }

    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof ChannelBean))
            return false;

        final ChannelBean bean = (ChannelBean) object;

        if (!StringUtils.equals(bean.getFriendlyName(), this.getFriendlyName()))
            return false;

        if (!StringUtils.equals(bean.getPath(), this.getPath()))
            return false;

        if (!StringUtils.equals(bean.getDescription(), this.getDescription()))
            return false;

        // Map equality compares items by level id and ChannelItemBean.equals. The UUID is not part
        // of the comparison.
        if (!channelItems.equals(bean.channelItems))
            return false;

        return true;
    }

}

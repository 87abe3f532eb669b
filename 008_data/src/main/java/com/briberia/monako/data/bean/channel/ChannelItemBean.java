/*
 * Holds one channel entry: a level id that identifies it within a channel, and a string value that
 * starts as the empty string. CHANNELITEM_XML_FORMAT maps both fields to XML attributes. equals,
 * hashCode and clone all use the same two fields, so an item can serve as a map value compared by
 * content.
 */
package com.briberia.monako.data.bean.channel;

import com.briberia.monako.data.ChannelItem;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

import org.apache.commons.lang.StringUtils;

public final class ChannelItemBean implements ChannelItem {
    private String value = "";
    private String levelId;


    protected static final XMLFormat<ChannelItemBean> CHANNELITEM_XML_FORMAT = new XMLFormat<ChannelItemBean>(ChannelItemBean.class) {
        public void read(XMLFormat.InputElement element, ChannelItemBean bean) throws XMLStreamException {
            // A missing value attribute reads as the empty string, matching the field default,
            // while a missing levelId stays null.
            bean.setValue(element.getAttribute("value", ""));
            bean.setLevelId(element.getAttribute("levelId", (String)null));

        }

        public void write(ChannelItemBean bean, XMLFormat.OutputElement element) throws XMLStreamException {
            element.setAttribute("value", bean.getValue());
            element.setAttribute("levelId", bean.getLevelId());
        }
    };

    public ChannelItemBean() {
    }

    public ChannelItemBean(String levelId, String value) {
        setLevelId(levelId);
        setValue(value);
    }

    /**
     *
     * @return String
     */
    public String getLevelId() {
        return this.levelId;
    }

    /**
     *
     * @param levelId String
     */
    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    /**
     *
     * @return String
     */
    public String getValue() {
        return this.value;
    }

    /**
     *
     * @param value String
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     *
     * @return String
     */
    public String toString() {
        return "[" + getClass().getName() + " value=" + value + " levelId=" + levelId + "]";
    }

    /**
     *
     * @return boolean
     */
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof ChannelItemBean))
            return false;

        final ChannelItemBean bean = (ChannelItemBean) object;

        if (!StringUtils.equals(bean.getLevelId(), this.getLevelId()))
            return false;

        if (!StringUtils.equals(bean.getValue(), this.getValue()))
            return false;

        return true;

    }

    /**
     *
     * @return int
     */
    public int hashCode() {
        // Uses the same two fields as equals, so equal items hash alike. For a null id and an
        // empty value, the result is 31*0 + 0 = 0.
        int result = (levelId == null) ? 0 : levelId.hashCode();
        result = 31 * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    public Object clone() {
        // Both fields are immutable strings, so sharing them still gives an independent copy.
        return new ChannelItemBean(this.levelId, this.value);
    }

}

package com.briberia.monako.data.bean.audiobox;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.List;
import java.util.Vector;

/**
 * Java Bean Audiobox.
 */
public class AudioBoxBean extends AbstractBean {
    private boolean toneGeneratorActive;
    /**
     * Holds ZerodBFSBean entries; the parser appends to it through addZerodBFS, so list order
     * follows document order.
     */
    private List zerodBFS;

    public AudioBoxBean() {
        zerodBFS = new Vector();
        setFriendlyName("audiobox");
    }

    /**
     * @return Is the tone generator active?
     */
    public boolean isToneGeneratorActive() {
        return toneGeneratorActive;
    }

    /**
     * @param enable true or false
     */
    public void setToneGeneratorActive(boolean enable) {
        toneGeneratorActive = enable;
    }

    /**
     * Gets the list of ZerodBFS
     *
     * @return List
     */
    public List getZerodBFS() {
        return zerodBFS;
    }

    /**
     * Adds a ZerodBFS entry to the list
     *
     * @param zerodBFS entry to add
     */
    public void addZerodBFS(ZerodBFSBean zerodBFS) {
        this.zerodBFS.add(zerodBFS);
    }

    /**
     * Set the channel value.
     * This method will create a new ZerodBFs channel if needed.
     *
     * @param channel channel number
     * @param value   ZerodBFS value of the channel
     */
    public void setChannelZerodBFS(int channel, int value) {
        // Linear search by channel number, so the first entry with a matching channel is the one
        // updated.
        for (int i = 0; i < zerodBFS.size(); i++) {
            ZerodBFSBean tmp = (ZerodBFSBean) zerodBFS.get(i);
            if (tmp.getChannel() == channel) {
                tmp.setValue(value);
                return;
            }
        }
        // Channel does not exist. Create a new one
        ZerodBFSBean tmp = new ZerodBFSBean(channel);
        tmp.setValue(value);
        zerodBFS.add(tmp);
    }


    /**
     * Determines whether two instances are the same.
     *
     * @param obj the object to compare this with.
     * @return true if equal otherwise false.
     */
    public boolean equals(Object obj) {
        // Also returns false for null, because instanceof is false for null.
        if (!(obj instanceof AudioBoxBean))
            return false;

        AudioBoxBean audioBox = (AudioBoxBean) obj;

        if (audioBox.isToneGeneratorActive() != this.isToneGeneratorActive())
            return false;

        // Lists of different length are never equal, which keeps the index-based loop below in
        // bounds.
        if (audioBox.getZerodBFS().size() != this.getZerodBFS().size())
            return false;

        for (int i = 0; i < audioBox.getZerodBFS().size(); i++) {
            ZerodBFSBean tmp = (ZerodBFSBean) audioBox.getZerodBFS().get(i);
            // Entries are compared by position and value only; channel numbers are not compared,
            // so the same values in a different channel order compare as equal.
            if (tmp.getValue() != ((ZerodBFSBean) this.getZerodBFS().get(i)).getValue())
                return false;


        }


        return true;

    }

}

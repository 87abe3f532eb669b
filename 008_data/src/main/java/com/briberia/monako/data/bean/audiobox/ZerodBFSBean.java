package com.briberia.monako.data.bean.audiobox;

/**
 * The 0 dBFS value of one audio box channel.
 */
public class ZerodBFSBean {

    private int channel;

    private int value;

    /**
     * No-argument constructor for bean tools; channel and value start at 0.
     */
    public ZerodBFSBean() {
        super();
    }

    /**
     * The value stays 0 until it is set.
     */
    public ZerodBFSBean(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}

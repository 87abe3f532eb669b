package com.briberia.monako.data.bean.streaming.configbean;

/**
 * A stream received on an ASI input.
 */
public class ASIConfigBean extends NetworkStreamConfigBean {

    /**
     * The type shown to the user. Unlike the unicast and multicast beans, this one does not
     * implement NetworkStreamPortInterface.
     */
    public String getConfigType() {
        return "ASI";
    }
}

package com.briberia.monako.data.bean.streaming.configbean;

/**
 * A stream sent to the adapter's own address.
 */
public class UnicastConfigBean extends NetworkStreamConfigBean implements NetworkStreamPortInterface {

    /**
     * The type shown to the user. Its ports take part in the clash checks.
     */
    public String getConfigType() {
        return "Unicast";
    }
}

package com.briberia.monako.data.bean.streaming;

/**
 * The protocols a transport stream is received with over IP.
 */
public enum StreamingProtocolType {
    /**
     * Stored configurations keep name(), so renaming a constant breaks reading them.
     */
    UDP("UDP"),
    RTP("RTP");

    private final String protocolName;

    private StreamingProtocolType(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getProtocolName() {
        return protocolName;
    }
}

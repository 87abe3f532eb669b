package com.briberia.monako.data.bean.streaming.configbean;

import com.briberia.monako.data.bean.streaming.StreamingProtocolType;

/**
 * A stream configuration that receives on a port of a network adapter. With RTP it also uses
 * the next port, for RTCP.
 */
public interface NetworkStreamPortInterface {

    /**
     * Ports only clash within one adapter slot.
     */
    int getNetworkAdapterSlotNumber();

    int getPort();

    StreamingProtocolType getProtocol();

    /**
     * The name used when a clash is reported.
     */
    String getSourceFriendlyName();

    /** Whether the other configuration receives on the same port of the same adapter. */
    boolean isNetworkPortAlreadyInUse(NetworkStreamPortInterface other);

    /** Whether the ports of the two configurations overlap through an RTCP port. */
    boolean verifyRtpPortOverlap(NetworkStreamPortInterface other);
}

/*
 * Reports that a stream's RTCP port, taken as its RTP port plus one, collides with a port already
 * in use on a network adapter. getMessage looks up the adapter name, fills the localized start
 * message with the adapter name, the RTP port, the RTCP port and the source name, and then appends
 * a fixed end message.
 */
package com.briberia.medit.plugins.system.model.streaming.exceptions;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.monako.data.bean.streaming.configbean.NetworkStreamPortInterface;
import com.briberia.monako.sam.Slot;
import com.briberia.monako.sam.util.FrameInfo;

/**
 * This exception explains that RTCP port is already taken because RTP port used it.
 *
 */
public class RtpPortOverlappException extends TransportStreamConfigurationException {
    private static final long serialVersionUID = 1973104814341877561L;
    private static final String START_MESSAGE_KEY = "com.briberia.medit.plugins.system.model.streaming.exceptions.RtpPortOverlappException.startMessage"; //$NON-NLS-1$
    /**
     * This value is resolved once, when the class is initialized, so it keeps the resource text
     * from that moment. The start message, by contrast, is looked up again on every getMessage
     * call.
     */
    private static final String END_MESSAGE = JGraphEditorResources.getString("com.briberia.medit.plugins.system.model.streaming.exceptions.RtpPortOverlappException.endMessage"); //$NON-NLS-1$
    private final NetworkStreamPortInterface networkStreamPortInterface;

    public RtpPortOverlappException(NetworkStreamPortInterface networkConfigBean) {
        networkStreamPortInterface = networkConfigBean;
    }

    @Override
    public String getMessage() {
        int port = networkStreamPortInterface.getPort();
        // For a port of 5004 the parameters read adapter name, "5004", "5005" and the source's
        // friendly name.
        String[] params = {getAdapterName(), Integer.toString(port), Integer.toString(port + 1),
                networkStreamPortInterface.getSourceFriendlyName()};
        String startMessage = JGraphEditorResources.getString(START_MESSAGE_KEY, params);

        return startMessage + END_MESSAGE;
    }

    private String getAdapterName() {
        // The adapter name comes from the master slot that FrameInfo's default instance returns
        // for the stream's adapter slot number.
        Slot slot = FrameInfo.getDefaultInstance().getMasterslot(networkStreamPortInterface.getNetworkAdapterSlotNumber());
        return slot.getName();
    }
}

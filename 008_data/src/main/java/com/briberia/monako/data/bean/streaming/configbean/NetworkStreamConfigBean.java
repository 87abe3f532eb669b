package com.briberia.monako.data.bean.streaming.configbean;

import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.streaming.StreamingProtocolType;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * How a transport stream is received: the slot of the network adapter, the address and the port
 * (and, when it comes over IP, the protocol).
 */
public abstract class NetworkStreamConfigBean extends AbstractBean {

    private int networkAdapterSlotNumber;

    private String sourceAddress;

    private int port;

    /**
     * UDP is the default both for new beans and for stored beans without a protocol attribute.
     */
    private StreamingProtocolType protocol = StreamingProtocolType.UDP;

    protected static final XMLFormat<NetworkStreamConfigBean> NETWORK_STREAM_CONFIG_XML_FORMAT = new XMLFormat<NetworkStreamConfigBean>(NetworkStreamConfigBean.class) {
        @Override
        public void read(InputElement xml, NetworkStreamConfigBean obj) throws XMLStreamException {
            AbstractBean.XML_FORMAT.read(xml, obj);
            obj.setNetworkAdapterSlotNumber(xml.getAttribute("networkAdapterSlotNumber", 0));
            obj.setSourceAddress(xml.getAttribute("sourceAddress", (String) null));
            obj.setPort(xml.getAttribute("port", 0));
            // An unknown protocol name makes valueOf throw IllegalArgumentException.
            obj.setProtocol(StreamingProtocolType.valueOf(xml.getAttribute("protocol", StreamingProtocolType.UDP.name())));
        }

        @Override
        public void write(NetworkStreamConfigBean obj, OutputElement xml) throws XMLStreamException {
            AbstractBean.XML_FORMAT.write(obj, xml);
            xml.setAttribute("networkAdapterSlotNumber", obj.getNetworkAdapterSlotNumber());
            xml.setAttribute("sourceAddress", obj.getSourceAddress());
            xml.setAttribute("port", obj.getPort());
            // The constant's name is stored, matching valueOf when reading.
            xml.setAttribute("protocol", obj.getProtocol().name());
        }
    };

    /** The kind of configuration, as shown to the user. */
    public abstract String getConfigType();

    public int getNetworkAdapterSlotNumber() {
        return networkAdapterSlotNumber;
    }

    public void setNetworkAdapterSlotNumber(int networkAdapterSlotNumber) {
        this.networkAdapterSlotNumber = networkAdapterSlotNumber;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public StreamingProtocolType getProtocol() {
        return protocol;
    }

    public void setProtocol(StreamingProtocolType protocol) {
        this.protocol = protocol;
    }

    /**
     * This base class supports every protocol.
     */
    public StreamingProtocolType[] getSupportedProtocols() {
        return StreamingProtocolType.values();
    }

    public String getSourceFriendlyName() {
        return getFriendlyName();
    }

    public boolean isNetworkPortAlreadyInUse(NetworkStreamPortInterface other) {
        // Neither protocol nor address is compared. The same port on the same slot is enough.
        return other.getNetworkAdapterSlotNumber() == networkAdapterSlotNumber && other.getPort() == port;
    }

    public boolean verifyRtpPortOverlap(NetworkStreamPortInterface other) {
        // RTP on 5004 also takes 5005, so a stream on 5005 of the same slot overlaps. Both
        // directions are checked. Equal ports are left to isNetworkPortAlreadyInUse.
        return other.getNetworkAdapterSlotNumber() == networkAdapterSlotNumber
            && ((protocol == StreamingProtocolType.RTP && other.getPort() == port + 1)
                || (other.getProtocol() == StreamingProtocolType.RTP && port == other.getPort() + 1));
    }
}

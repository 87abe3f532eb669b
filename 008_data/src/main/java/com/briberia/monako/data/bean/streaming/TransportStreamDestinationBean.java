package com.briberia.monako.data.bean.streaming;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * A destination a transport stream is sent to: host, port, and the stream sent there. With RTP
 * a destination uses its port and the next one, so two destinations of a host conflict when
 * their ports are equal or adjacent.
 */
public class TransportStreamDestinationBean {

    /** The streams an input sends: a low and a high resolution proxy for each of inputs 1 to 4. */
    public enum Stream {
        /**
         * Two streams per input. isOfInput matches destinations by this number.
         */
        LOPROXY1(1), HIPROXY1(1),
        LOPROXY2(2), HIPROXY2(2),
        LOPROXY3(3), HIPROXY3(3),
        LOPROXY4(4), HIPROXY4(4);

        private final int input;

        private Stream(int input) {
            this.input = input;
        }

        public int getInput() {
            return input;
        }

        /** The id a destination names the stream by. */
        public String getSessionName() {
            // For example, HIPROXY2 gives "hiproxy2". Renaming a constant changes the ids that
            // stored destinations hold.
            return name().toLowerCase();
        }

        /** The stream of a session name, or null. */
        public static Stream findStream(String sessionName) {
            // The comparison is called on the constant's name, so a null session name finds
            // nothing instead of throwing.
            for (Stream stream : values()) {
                if (stream.getSessionName().equals(sessionName)) {
                    return stream;
                }
            }
            return null;
        }
    }

    private String destinationHostAddress;

    private int destinationPort;

    private String streamId;

    protected static final XMLFormat<TransportStreamDestinationBean> DESTINATION_XML_FORMAT = new XMLFormat<TransportStreamDestinationBean>(TransportStreamDestinationBean.class) {
        @Override
        public void read(InputElement xml, TransportStreamDestinationBean obj) throws XMLStreamException {
            // Missing attributes give a null host, port 0 and a null stream id.
            obj.setDestinationHostAddress(xml.getAttribute("host", (String) null));
            obj.setDestinationPort(xml.getAttribute("port", 0));
            obj.setStreamId(xml.getAttribute("stream", (String) null));
        }

        @Override
        public void write(TransportStreamDestinationBean obj, OutputElement xml) throws XMLStreamException {
            xml.setAttribute("host", obj.getDestinationHostAddress());
            xml.setAttribute("port", obj.getDestinationPort());
            xml.setAttribute("stream", obj.getStreamId());
        }
    };

    public TransportStreamDestinationBean() {
    }

    public TransportStreamDestinationBean(String destinationHostAddress, int destinationPort, String streamId) {
        this.destinationHostAddress = destinationHostAddress;
        this.destinationPort = destinationPort;
        this.streamId = streamId;
    }

    public String getDestinationHostAddress() {
        return destinationHostAddress;
    }

    public void setDestinationHostAddress(String destinationHostAddress) {
        this.destinationHostAddress = destinationHostAddress;
    }

    public int getDestinationPort() {
        return destinationPort;
    }

    public void setDestinationPort(int destinationPort) {
        this.destinationPort = destinationPort;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public boolean isInConflict(TransportStreamDestinationBean other) {
        // A null host never conflicts. On the same host, 5004 conflicts with 5003, 5004 and 5005,
        // but not with 5006. Hosts are compared as text.
        return destinationHostAddress != null && destinationHostAddress.equals(other.destinationHostAddress)
            && Math.abs(destinationPort - other.destinationPort) <= 1;
    }

    public String toFriendlyString() {
        return streamId + " to " + destinationHostAddress + ":" + destinationPort;
    }

    public String toUrlString() {
        // The scheme is always rtp.
        return "rtp://" + destinationHostAddress + ":" + destinationPort;
    }

    public String toString() {
        return toFriendlyString();
    }
}

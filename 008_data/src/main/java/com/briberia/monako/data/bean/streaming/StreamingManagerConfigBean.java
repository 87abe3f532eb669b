package com.briberia.monako.data.bean.streaming;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.ArrayList;
import java.util.List;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * Singleton configuration of the streaming manager: where the input streams are sent.
 */
public class StreamingManagerConfigBean extends AbstractBean {

    /**
     * Every instance is given this fixed uuid, so the bean is stored as a single object.
     */
    public static final String UUID = "StreamingManagerConfigBeanSingleton";

    /** How the streams are sent. */
    public enum StreamingMode {
        UNICAST,
        MULTICAST
    }

    /** The ports the streams can be sent to. */
    public enum StreamPort {
        PORT_1234(1234),
        PORT_5004(5004);

        private final int port;

        private StreamPort(int port) {
            this.port = port;
        }

        public int getPort() {
            return port;
        }
    }

    private List<TransportStreamDestinationBean> tsDestinations = new ArrayList<TransportStreamDestinationBean>();

    protected static final XMLFormat<StreamingManagerConfigBean> STREAMING_MANAGER_XML_FORMAT = new XMLFormat<StreamingManagerConfigBean>(StreamingManagerConfigBean.class) {
        @Override
        public void read(InputElement xml, StreamingManagerConfigBean obj) throws XMLStreamException {
            AbstractBean.XML_FORMAT.read(xml, obj);
            // The list read from storage replaces the field as it is, without passing through the
            // conflict check of addTsDestination.
            obj.tsDestinations = xml.get("tsDestinations", ArrayList.class);
        }

        @Override
        public void write(StreamingManagerConfigBean obj, OutputElement xml) throws XMLStreamException {
            AbstractBean.XML_FORMAT.write(obj, xml);
            // A copy is written with the class fixed to ArrayList, so reading gives back an
            // ArrayList.
            xml.add(new ArrayList<TransportStreamDestinationBean>(obj.tsDestinations), "tsDestinations", ArrayList.class);
        }
    };

    public StreamingManagerConfigBean() {
        setUUID(UUID);
        setFriendlyName("StreamingManagerConfig");
    }

    /**
     * This is the live list. Adding to it directly bypasses the conflict check.
     */
    public List<TransportStreamDestinationBean> getTsDestinations() {
        return tsDestinations;
    }

    /**
     * @throws IllegalArgumentException when the destination conflicts with one already there
     */
    public void addTsDestination(TransportStreamDestinationBean destination) {
        // All entries are checked before anything is added, so a refused destination leaves the
        // list unchanged.
        for (TransportStreamDestinationBean existing : tsDestinations) {
            if (existing.isInConflict(destination)) {
                throw new IllegalArgumentException("The destination " + destination.toFriendlyString()
                    + " conflicts with " + existing.toFriendlyString());
            }
        }
        tsDestinations.add(destination);
    }

    public void removeTsDestination(TransportStreamDestinationBean destination) {
        // TransportStreamDestinationBean does not override equals, so only this very instance is
        // removed.
        tsDestinations.remove(destination);
    }
}

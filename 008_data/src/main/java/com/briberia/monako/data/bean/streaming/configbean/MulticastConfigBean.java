package com.briberia.monako.data.bean.streaming.configbean;

import java.util.ArrayList;
import java.util.List;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * A stream joined on a multicast group, optionally restricted (IGMPv3) to the given sources:
 * included only from them, or excluded from them.
 */
public class MulticastConfigBean extends NetworkStreamConfigBean implements NetworkStreamPortInterface {

    /**
     * True: the stream is received only from the sources. False: from every source except them.
     * With no sources there is no restriction.
     */
    private boolean includeMode;

    private List<String> sources = new ArrayList<String>();

    protected static final XMLFormat<MulticastConfigBean> MULTICAST_CONFIG_XML_FORMAT = new XMLFormat<MulticastConfigBean>(MulticastConfigBean.class) {
        @Override
        public void read(InputElement xml, MulticastConfigBean obj) throws XMLStreamException {
            // Attributes, the parent's first, have to be read before the source elements. Writing
            // follows the same order.
            NETWORK_STREAM_CONFIG_XML_FORMAT.read(xml, obj);
            obj.setIncludeMode(xml.getAttribute("includeMode", false));
            // Every remaining child element is taken as a source. Duplicates are dropped by
            // addSource.
            while (xml.hasNext()) {
                obj.addSource(xml.get("source", String.class));
            }
        }

        @Override
        public void write(MulticastConfigBean obj, OutputElement xml) throws XMLStreamException {
            NETWORK_STREAM_CONFIG_XML_FORMAT.write(obj, xml);
            xml.setAttribute("includeMode", obj.isIncludeMode());
            for (String source : obj.getSources()) {
                xml.add(source, "source", String.class);
            }
        }
    };

    public String getConfigType() {
        return "Multicast";
    }

    public boolean isIncludeMode() {
        return includeMode;
    }

    public void setIncludeMode(boolean includeMode) {
        this.includeMode = includeMode;
    }

    public List<String> getSources() {
        return sources;
    }

    public void setSources(List<String> sources) {
        // The list is copied, so later changes to the caller's list do not reach this one. A null
        // list throws.
        this.sources = new ArrayList<String>(sources);
    }

    public void addSource(String source) {
        // Duplicates are ignored, so the list keeps each source once, in the order of its first
        // addition.
        if (!sources.contains(source)) {
            sources.add(source);
        }
    }

    public void removeSource(String source) {
        sources.remove(source);
    }

    /** The group address with the sources it is restricted to. */
    public String getAddressString() {
        return getSourceAddress() + (sources.isEmpty() ? "" : (includeMode ? " from " : " except from ") + sources);
    }

    /** Whether the other configuration names a source this one uses. */
    public boolean verifySourcesAlreadyInUse(MulticastConfigBean other) {
        // An empty list on the other side gives false.
        for (String source : other.getSources()) {
            if (sources.contains(source)) {
                return true;
            }
        }
        return false;
    }
}

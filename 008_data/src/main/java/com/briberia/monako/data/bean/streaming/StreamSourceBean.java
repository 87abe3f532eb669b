package com.briberia.monako.data.bean.streaming;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.ArrayList;
import java.util.List;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * A transport stream received on an input: the uuid of its network configuration and the
 * descriptors of the stream.
 */
public class StreamSourceBean extends AbstractBean implements DescriptorHolder {

    private String networkStreamConfig;

    private List<DescriptorBean> descriptors = new ArrayList<DescriptorBean>();

    protected static final XMLFormat<StreamSourceBean> STREAM_SOURCE_XML_FORMAT = new XMLFormat<StreamSourceBean>(StreamSourceBean.class) {
        @Override
        public void read(InputElement xml, StreamSourceBean obj) throws XMLStreamException {
            // The common bean attributes come first on both read and write.
            AbstractBean.XML_FORMAT.read(xml, obj);
            // A missing attribute reads as null.
            obj.networkStreamConfig = xml.getAttribute("networkStreamConfig", (String) null);
            // Replaces the list with the one read, dropping any descriptors held before.
            obj.descriptors = xml.get("descriptors", ArrayList.class);
        }

        @Override
        public void write(StreamSourceBean obj, OutputElement xml) throws XMLStreamException {
            AbstractBean.XML_FORMAT.write(obj, xml);
            xml.setAttribute("networkStreamConfig", obj.networkStreamConfig);
            // Copying into a new ArrayList makes the written class the ArrayList that read asks
            // for.
            xml.add(new ArrayList<DescriptorBean>(obj.descriptors), "descriptors", ArrayList.class);
        }
    };

    public StreamSourceBean() {
    }

    public StreamSourceBean(String networkStreamConfig) {
        this.networkStreamConfig = networkStreamConfig;
    }

    /** The uuid of the NetworkStreamConfigBean the stream is received with. */
    public String getNetworkStreamConfig() {
        return networkStreamConfig;
    }

    public List<DescriptorBean> getDescriptors() {
        // The bean's own list; changes made through it change the bean.
        return descriptors;
    }
}

package com.briberia.monako.data.bean.streaming;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

import org.apache.commons.codec.binary.Base64;

/**
 * One MPEG descriptor: its tag and its raw bytes, kept as Base64 in the XML.
 */
public class DescriptorBean {

    private int tag;

    private byte[] data = new byte[0];

    protected static final XMLFormat<DescriptorBean> DESCRIPTOR_XML_FORMAT = new XMLFormat<DescriptorBean>(DescriptorBean.class) {
        @Override
        public void read(InputElement xml, DescriptorBean obj) throws XMLStreamException {
            // A missing tag reads as 0.
            obj.setTag(xml.getAttribute("tag", 0));
            // A missing data attribute gives an empty array, the same as the field's default.
            obj.setData(Base64.decodeBase64(xml.getAttribute("data", "").getBytes()));
        }

        @Override
        public void write(DescriptorBean obj, OutputElement xml) throws XMLStreamException {
            xml.setAttribute("tag", obj.getTag());
            // Base64 lets arbitrary bytes sit in an XML attribute.
            xml.setAttribute("data", new String(Base64.encodeBase64(obj.getData())));
        }
    };

    public DescriptorBean() {
    }

    public DescriptorBean(int tag, byte[] data) {
        this.tag = tag;
        // Keeps the array given, not a copy, so later changes to it show in the bean.
        this.data = data;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public byte[] getData() {
        // Returns the bean's own array, not a copy.
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

package com.briberia.monako.data.bean.streaming;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.ArrayList;
import java.util.List;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * An elementary stream of a program: its PID, its stream_type, the uuid of its program and its
 * descriptors. It is stored under the path "/<program uuid>".
 */
public class ElementaryStreamBean extends AbstractBean implements DescriptorHolder {

    private int pid;

    private int type;

    private String program;

    private List<DescriptorBean> descriptors = new ArrayList<DescriptorBean>();

    protected static final XMLFormat<ElementaryStreamBean> ELEMENTARY_STREAM_XML_FORMAT = new XMLFormat<ElementaryStreamBean>(ElementaryStreamBean.class) {
        @Override
        public void read(InputElement xml, ElementaryStreamBean obj) throws XMLStreamException {
            // The common bean attributes come first on both read and write.
            AbstractBean.XML_FORMAT.read(xml, obj);
            // Missing numeric attributes read as 0, and a missing program reads as null.
            obj.pid = xml.getAttribute("pid", 0);
            obj.type = xml.getAttribute("type", 0);
            obj.program = xml.getAttribute("program", (String) null);
            // Replaces the list with the one read, dropping any descriptors held before.
            obj.descriptors = xml.get("descriptors", ArrayList.class);
        }

        @Override
        public void write(ElementaryStreamBean obj, OutputElement xml) throws XMLStreamException {
            AbstractBean.XML_FORMAT.write(obj, xml);
            xml.setAttribute("pid", obj.pid);
            xml.setAttribute("type", obj.type);
            xml.setAttribute("program", obj.program);
            // Copying into a new ArrayList makes the written class the ArrayList that read asks
            // for.
            xml.add(new ArrayList<DescriptorBean>(obj.descriptors), "descriptors", ArrayList.class);
        }
    };

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /** The stream_type of the PMT. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ElementaryStreamType getElementaryStreamType() {
        // The descriptors matter too: stream_type 0x06 is DVB_SUBTITLING with a descriptor of tag
        // 0x59, and PRIVATE_STREAM without one.
        return ElementaryStreamType.getType(type, descriptors);
    }

    /** The uuid of the program holding this stream. */
    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public List<DescriptorBean> getDescriptors() {
        // The bean's own list; changes made through it change the bean.
        return descriptors;
    }
}

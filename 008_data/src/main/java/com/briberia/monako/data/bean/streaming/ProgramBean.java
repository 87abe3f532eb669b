package com.briberia.monako.data.bean.streaming;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.ArrayList;
import java.util.List;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * A program of a stream source: its name, its program number, the PID of its PMT, the uuid of
 * its stream source and its descriptors. It is stored under the path "/<stream source uuid>".
 */
public class ProgramBean extends AbstractBean implements DescriptorHolder {

    private String name;

    private int number;

    private int pid;

    private String streamSource;

    private List<DescriptorBean> descriptors = new ArrayList<DescriptorBean>();

    protected static final XMLFormat<ProgramBean> PROGRAM_XML_FORMAT = new XMLFormat<ProgramBean>(ProgramBean.class) {
        @Override
        public void read(InputElement xml, ProgramBean obj) throws XMLStreamException {
            // The common bean attributes come first on both read and write.
            AbstractBean.XML_FORMAT.read(xml, obj);
            // Missing text attributes read as null, and missing numbers read as 0.
            obj.name = xml.getAttribute("name", (String) null);
            obj.number = xml.getAttribute("number", 0);
            obj.pid = xml.getAttribute("pid", 0);
            obj.streamSource = xml.getAttribute("streamSource", (String) null);
            // Replaces the list with the one read, dropping any descriptors held before.
            obj.descriptors = xml.get("descriptors", ArrayList.class);
        }

        @Override
        public void write(ProgramBean obj, OutputElement xml) throws XMLStreamException {
            AbstractBean.XML_FORMAT.write(obj, xml);
            xml.setAttribute("name", obj.name);
            xml.setAttribute("number", obj.number);
            xml.setAttribute("pid", obj.pid);
            xml.setAttribute("streamSource", obj.streamSource);
            // Copying into a new ArrayList makes the written class the ArrayList that read asks
            // for.
            xml.add(new ArrayList<DescriptorBean>(obj.descriptors), "descriptors", ArrayList.class);
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /** The PID of the PMT of the program. */
    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /** The uuid of the stream source of the program. */
    public String getStreamSource() {
        return streamSource;
    }

    public void setStreamSource(String streamSource) {
        this.streamSource = streamSource;
    }

    public List<DescriptorBean> getDescriptors() {
        // The bean's own list; changes made through it change the bean.
        return descriptors;
    }
}

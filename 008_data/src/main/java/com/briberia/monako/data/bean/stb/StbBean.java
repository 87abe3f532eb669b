package com.briberia.monako.data.bean.stb;

import com.briberia.monako.data.bean.AbstractBean;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * A set-top box on an input: its model names the configuration file it uses.
 */
public class StbBean extends AbstractBean {

    private String model;

    private int input;

    protected static final XMLFormat<StbBean> STB_XML_FORMAT = new XMLFormat<StbBean>(StbBean.class) {
        @Override
        public void read(InputElement xml, StbBean obj) throws XMLStreamException {
            // The common bean attributes come first on both read and write.
            AbstractBean.XML_FORMAT.read(xml, obj);
            // A missing model reads as null and a missing input reads as 0.
            obj.setModel(xml.getAttribute("model", (String) null));
            obj.setInput(xml.getAttribute("input", 0));
        }

        @Override
        public void write(StbBean obj, OutputElement xml) throws XMLStreamException {
            AbstractBean.XML_FORMAT.write(obj, xml);
            xml.setAttribute("model", obj.getModel());
            xml.setAttribute("input", obj.getInput());
        }
    };

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getInput() {
        return input;
    }

    public void setInput(int input) {
        this.input = input;
    }
}

/*
 * Keeps the system graph configuration as one block of text in a StringHolder. The text is exposed
 * through the TextBean accessors and stored by the Javolution format as a "text" element after the
 * base fields.
 */
package com.briberia.monako.data.bean.systemgraph;

import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.StringHolder;
import com.briberia.monako.data.bean.TextBean;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * Bean contain XML configuration of the system graph
 *
 */
public class SystemGraphConfigBean extends AbstractBean implements TextBean {

    public static final String SINGLETON_UID = "SystemGraphConfig";
    public static final String BEAN_TAG = "system-graph-config";

    /**
     * Starts as an empty holder, so getText returns non-null until setText is given null.
     */
    private StringHolder xml = new StringHolder();

    protected static final XMLFormat<SystemGraphConfigBean> SYSTEM_GRAPH_CONFIG_XML_FORMAT =
            new XMLFormat<SystemGraphConfigBean>(SystemGraphConfigBean.class) {

        @Override
        public void read(InputElement xml, SystemGraphConfigBean obj)
                throws XMLStreamException {
            AbstractBean.XML_FORMAT.read(xml, obj);
            // A missing "text" element sets the text to null, and write then leaves the element
            // out.
            obj.setText((StringHolder) xml.get("text", StringHolder.class));
        }

        @Override
        public void write(SystemGraphConfigBean obj, OutputElement xml)
                throws XMLStreamException {
            AbstractBean.XML_FORMAT.write(obj, xml);
            if (obj.getText() != null) {
                xml.add(obj.getText(), "text", StringHolder.class);
            }
        }
    };

    @Override
    public StringHolder getText() {
        return xml;
    }

    @Override
    public void setText(StringHolder xml) {
        this.xml = xml;
    }
}

/*
 * Converts a RouterUIDTableBean and its entries to XML and back using Commons Betwixt. toXmlString
 * writes the table under the router-UID-table element, optionally after an XML declaration. parse
 * builds a fresh BeanReader on each call and rebuilds the table. The reader knows two classes: the
 * table for the root element and RouterUIDTableEntryBean for the nested entries. Writer and reader
 * share the same two settings, so text from toXmlString is in the layout parse expects.
 */
package com.briberia.monako.data.bean.router;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.commons.betwixt.BindingConfiguration;
import org.apache.commons.betwixt.XMLIntrospector;
import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * Converter between RouterUIDTableBean objects and XML representation
 */
public final class RouterUIDTableBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {

    private static final Log log = LogFactory.getLog(RouterUIDTableBeanXmlConverter.class);

    /**
     * The root element name is used both when writing and when registering the table class for
     * parsing, so the two directions must keep it the same.
     */
    public static final String ROUTER_UID_TABLE_TAG = "router-UID-table";

    /**
     * {@inheritDoc}
     */
    public String toXmlString(Bean bean, boolean header) {
        // The assert is checked only with -ea. Without it, any Bean is written under the
        // router-UID-table element.
        assert bean instanceof RouterUIDTableBean : "The bean must be a " +
                "RouterUIDTableBean";
        StringWriter strw = null;
        strw = new StringWriter();
        // The declaration is written into the buffer ahead of Betwixt's output, followed by a
        // newline.
        if (header) {
            strw.write("<?xml version=\"1.0\"?>\n");
        }
        BeanWriter betwixtWriter = this.getBeanWriter(strw);
        XMLIntrospector introspector = betwixtWriter.getXMLIntrospector();
        // Primitive properties are written as attributes instead of child elements. parse sets the
        // same flag, so the round trip keeps the same shape.
        introspector.getConfiguration().setAttributesForPrimitives(true);
        BindingConfiguration bindConf = betwixtWriter.getBindingConfiguration();
        // With ID mapping off, no id or idref attributes are added, which matches the reader
        // configuration below.
        bindConf.setMapIDs(false);
        try {
            betwixtWriter.write(ROUTER_UID_TABLE_TAG, bean);
            return strw.toString();
        } catch (IntrospectionException e) {
            // IntrospectionException, IOException and SAXException are each rethrown as
            // IllegalArgumentException with only the cause's message.
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " +
                    e.getMessage());
        } catch (IOException e) {
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " +
                    e.getMessage());
        } catch (SAXException e) {
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " +
                    e.getMessage());
        }
    }

    /**
     * {@inheritDoc}
     */
    public Bean parse(String xml) throws XmlParserException {
        RouterUIDTableBean routerUIDTable = null;
        try {
            // A null xml throws a NullPointerException here, outside the XmlParserException
            // handling.
            StringReader strr = new StringReader(xml);
            
            // Create a reader
            BeanReader betwixtReader = new BeanReader();

            XMLIntrospector introspector = betwixtReader.getXMLIntrospector();
            introspector.getConfiguration().setAttributesForPrimitives(true);

            BindingConfiguration bindConf = betwixtReader.getBindingConfiguration();
            bindConf.setMapIDs(false);         

            // Keep external entities out of the parsed document
            try {
                // If the underlying SAX parser does not support these features, the failure is
                // logged and parsing continues.
                betwixtReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                betwixtReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                log.warn("Cannot disable external entities", e);
            }

            // Configure the reader
            try {
                betwixtReader.registerBeanClass(ROUTER_UID_TABLE_TAG, RouterUIDTableBean.class);
                // The entry class is registered without an explicit name, so Betwixt uses the
                // element name it derives from that class. This lets the reader build the entry
                // objects nested inside the table.
                betwixtReader.registerBeanClass(RouterUIDTableEntryBean.class);
            } catch (IntrospectionException ie) {
                // A failed registration is only logged. The null check after parse then turns the
                // missing mapping into an XmlParserException.
                log.error(ie);
            }

            // Parse the XML
            routerUIDTable = (RouterUIDTableBean) betwixtReader.parse(strr);
            betwixtReader.clear();
            // A null result occurs when the root element is not router-UID-table or the table
            // class could not be registered.
            if (routerUIDTable == null) {
                throw new XmlParserException("parse - Cannot parse the String to a Bean.");
            }
        } catch (IOException e) {
            throw new XmlParserException("parse - An i/o error occured while parsing the bean.", e);
        } catch (SAXException e) {
            throw new XmlParserException("parse - Cannot parse the bean.", e);
        }
        return routerUIDTable;
    }

}

/*
 * Converts RouterReferenceTableEntryBean objects to XML and back using Commons Betwixt.
 * toXmlString writes the bean under the router-reference-table-entry element, optionally after an
 * XML declaration. parse builds a new BeanReader on every call and reads such a document back into
 * a fresh bean. Both directions use the same two settings: primitive properties become attributes,
 * and no ID mapping is done. This keeps the text from toXmlString in the layout parse expects.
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
 * Converter between RouterReferenceTableEntryBean objects and XML representation
 */
public final class RouterReferenceTableEntryBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {

    private static final Log log = LogFactory.getLog(RouterReferenceTableEntryBeanXmlConverter.class);

    /**
     * The same element name is written as the root and registered for parsing. Changing it changes
     * the XML format, and documents written with the old name would no longer map to the bean.
     */
    public static final String ROUTER_REFERENCE_TABLE_ENTRY_TAG = "router-reference-table-entry";

    /**
     * {@inheritDoc}
     */
    public String toXmlString(Bean bean, boolean header) {
        // The assert runs only when assertions are enabled with -ea. Otherwise any Bean is written
        // under this element name.
        assert bean instanceof RouterReferenceTableEntryBean : "The bean must be a " +
                "RouterReferenceTableEntryBean";
        StringWriter strw = null;
        strw = new StringWriter();
        // The declaration goes into the buffer before Betwixt writes anything. With header true,
        // the result starts with the declaration and a newline.
        if (header) {
            strw.write("<?xml version=\"1.0\"?>\n");
        }
        BeanWriter betwixtWriter = this.getBeanWriter(strw);
        XMLIntrospector introspector = betwixtWriter.getXMLIntrospector();
        // Primitive properties become attributes of the element rather than child elements. parse
        // sets the same flag so it can read them back.
        introspector.getConfiguration().setAttributesForPrimitives(true);
        BindingConfiguration bindConf = betwixtWriter.getBindingConfiguration();
        // With ID mapping off, Betwixt adds no id or idref attributes, which matches the reader
        // setup in parse.
        bindConf.setMapIDs(false);
        try {
            betwixtWriter.write(ROUTER_REFERENCE_TABLE_ENTRY_TAG, bean);
            return strw.toString();
        } catch (IntrospectionException e) {
            // Each of the three checked exceptions becomes an unchecked IllegalArgumentException
            // that carries only the cause's message.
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
        RouterReferenceTableEntryBean routerReferenceTableEntry = null;
        try {
            // A null xml fails here with a NullPointerException from StringReader, which the catch
            // blocks below do not handle.
            StringReader strr = new StringReader(xml);
            
            // Create a reader
            BeanReader betwixtReader = new BeanReader();

            XMLIntrospector introspector = betwixtReader.getXMLIntrospector();
            introspector.getConfiguration().setAttributesForPrimitives(true);

            BindingConfiguration bindConf = betwixtReader.getBindingConfiguration();
            bindConf.setMapIDs(false);         

            // Keep external entities out of the parsed document
            try {
                // If the underlying SAX parser rejects either feature, the warning is logged and
                // parsing still goes ahead.
                betwixtReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                betwixtReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                log.warn("Cannot disable external entities", e);
            }

            // Configure the reader
            try {
                // This mapping gives the root element its bean class. A registration failure is
                // only logged, so the null parse result is reported further down.
                betwixtReader.registerBeanClass(ROUTER_REFERENCE_TABLE_ENTRY_TAG, RouterReferenceTableEntryBean.class);
            } catch (IntrospectionException ie) {
                log.error(ie);
            }

            // Parse the XML
            routerReferenceTableEntry = (RouterReferenceTableEntryBean) betwixtReader.parse(strr);
            betwixtReader.clear();
            // A null result means the root element did not map to a bean, for example when the
            // root is not router-reference-table-entry.
            if (routerReferenceTableEntry == null) {
                throw new XmlParserException("parse - Cannot parse the String to a Bean.");
            }
        } catch (IOException e) {
            throw new XmlParserException("parse - An i/o error occured while parsing the bean.", e);
        } catch (SAXException e) {
            throw new XmlParserException("parse - Cannot parse the bean.", e);
        }
        return routerReferenceTableEntry;        
    }

}

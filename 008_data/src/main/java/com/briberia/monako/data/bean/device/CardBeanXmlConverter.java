/*
 * Converts a CardBean to and from XML through Betwixt, driven by the MAPPING rules held as an
 * inline betwixt-config document. toXmlString and parse each build their own writer or reader,
 * apply the same primitive-as-attribute and no-ID settings, and register MAPPING on its
 * introspector before any bean is handled. The root element is "card", and on read the property
 * list inside Properties is rebuilt through addProperty. Mapping-load and write failures surface
 * as IllegalArgumentException, and parse failures as XmlParserException.
 */
package com.briberia.monako.data.bean.device;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CardBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter
{
    private static Log log = LogFactory.getLog(CardBeanXmlConverter.class);

    /**
     * CardBean keeps its default properties under "card". Properties wraps its list in a
     * "properties" element and adds each read item with addProperty, which rejects blank or
     * duplicate UIDs. CalibrationPropertyBean is named "parameter" here rather than by its tag,
     * and ControlPropertyBean is named "control".
     */
    public static final String MAPPING =
        "<betwixt-config>" +
        "<class name='" + CardBean.class.getName() + "'>" +
            "<element name='" + CardBean.TAG + "'> " + 
            "<addDefaults/> " +
            "</element> " +
        "</class> " +
        "<class name='" + Properties.class.getName() + "'>" +
            "<element name='properties'> " + 
            "<element property='properties' updater='addProperty'/>" +
            "</element> " +
        "</class> " +
        "<class name='" + CalibrationPropertyBean.class.getName() + "'> " +
            "<element name='parameter'> " + 
            "<addDefaults/> " +
            "</element> " +
        "</class> " +
        "<class name='" + ControlPropertyBean.class.getName() + "'> " +
            "<element name='" + ControlPropertyBean.TAG + "'> " + 
            "<addDefaults/> " +
            "</element> " +
        "</class> " +
        "</betwixt-config>";

    public CardBeanXmlConverter()
    {
        super();
    }
    
    public String toXmlString(Bean bean, boolean withDeclaration)
    {
        // Checked only when assertions are enabled.
        assert bean instanceof CardBean : "The bean must be a CardBean";

        String xml = null;
        StringWriter out = null;
        BeanWriter beanWriter = null;

        out = new StringWriter();
        if (withDeclaration)
            out.write("<?xml version=\"1.0\"?>\n");
        beanWriter = this.getBeanWriter(out);
        // primitive attributes
        beanWriter.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
        // no id/idref attributes are generated
        beanWriter.getBindingConfiguration().setMapIDs(false);
        
        // add the mapping rules to the betwixt writer.
        try {
            // Registered on this writer's introspector before write, so the element names above
            // are in force when the bean is introspected.
            beanWriter.getXMLIntrospector().register(new InputSource(new StringReader(MAPPING)));
        } catch(IntrospectionException e) {
            // MAPPING is a constant, so a failure here points at the mapping text or the classes
            // it names, not at the bean passed in.
            String msg = "Programming error: Unable to load mapping rules";
            log.error(msg, e);
            throw new IllegalArgumentException(msg + ":" + e.getMessage());
        } catch(IOException e) {
            String msg = "Programming error: Unable to load mapping rules";
            log.error(msg, e);
            throw new IllegalArgumentException(msg + ":" + e.getMessage());
        } catch(SAXException e) {
            String msg = "Programming error: Unable to load mapping rules";
            log.error(msg, e);
            throw new IllegalArgumentException(msg + ":" + e.getMessage());
        }

        try {
            // The returned output is whatever the buffer holds, including the optional declaration
            // written first.
            beanWriter.write(CardBean.TAG, bean);
            xml = out.toString();
        } catch(IntrospectionException e) {
            // Only the message survives; the cause is not chained.
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
        } catch(IOException e1) {
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e1.getMessage());
        } catch(SAXException e)   {
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
        }

        return xml;
    }

    public Bean parse(String xmlBeanStr) throws XmlParserException
    {
        Bean bean = null;
        StringReader in = null;

        in = new StringReader(xmlBeanStr);
        BeanReader beanReader = null;
        try {
            // Each call builds its own reader, so registrations and parse state are not shared
            // between calls.
            beanReader = new BeanReader();
            // Same settings as toXmlString, so the attribute form and the absence of id/idref
            // match the written output.
            beanReader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
            beanReader.getBindingConfiguration().setMapIDs(false);

            // external entities are not resolved
            try {
                beanReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                beanReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException e2) {
                // Parsing continues with the parser defaults when the features are not supported.
                log.warn("parse - Unable to disable external entities", e2);
            }
            
            // add the mapping rules to the betwixt reader.
            try {
                // Registered before the bean classes so that registerBeanClass below finds these
                // descriptors.
                beanReader.getXMLIntrospector().register(new InputSource(new StringReader(MAPPING)));
            } catch(IntrospectionException e) {
                String msg = "Programming error: Unable to load mapping rules";
                log.error(msg, e);
                throw new IllegalArgumentException(msg + ":" + e.getMessage());
            } catch(IOException e) {
                String msg = "Programming error: Unable to load mapping rules";
                log.error(msg, e);
                throw new IllegalArgumentException(msg + ":" + e.getMessage());
            } catch(SAXException e) {
                String msg = "Programming error: Unable to load mapping rules";
                log.error(msg, e);
                throw new IllegalArgumentException(msg + ":" + e.getMessage());
            }

            try {
                // Failures here are only logged, and parsing still goes ahead.
                beanReader.registerBeanClass(CardBean.class);
                beanReader.registerBeanClass(ControlPropertyBean.class);
                beanReader.registerBeanClass(CalibrationPropertyBean.class);
            } catch (IntrospectionException e1) {
                log.error(e1);
            }
            
            // Cast to DeviceBean, the parent of CardBean; a root that maps to an unrelated class
            // throws a ClassCastException, which is not caught.
            bean = (DeviceBean)beanReader.parse(in);
            beanReader.clear();

            // When Betwixt returns no result object, an XmlParserException is thrown instead.
            if (bean == null) {
                throw new XmlParserException("parse - Cannot parse the String to a Bean.");
            }
            
        } catch(IOException e) {
            // IO and SAX errors are wrapped with their cause kept, unlike on the write path.
            throw new XmlParserException("parse - An i/o error occured while parsing the bean.", e);
        } catch (SAXException e) {
            throw new XmlParserException("parse - Cannot parse the bean.", e);
        }
        
        return bean;
    }

}

/*
 * Converts a DeviceBean to and from XML through Betwixt, using the MAPPING rules held as an inline
 * betwixt-config document. Each call builds its own writer or reader, writes primitives as
 * attributes, turns id/idref mapping off, and registers MAPPING on its introspector before
 * handling the bean. A DeviceBean comes out with a "device" root, a nested "deviceModel" element
 * and a "properties" element listing calibration and control items. Mapping and write failures
 * raise IllegalArgumentException; parse failures raise XmlParserException.
 */
package com.briberia.monako.data.bean.device;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;
import com.briberia.monako.data.bean.equipmentlayout.DeviceModelBean;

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

public class DeviceBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter
{
    private static Log log = LogFactory.getLog(DeviceBeanXmlConverter.class);

    /**
     * Each class gets its default properties under the named element. Properties wraps its list in
     * "properties" and passes each read item to addProperty, which throws on blank or duplicate
     * UIDs. Here CalibrationPropertyBean uses its own tag, "calibration", while
     * CardBeanXmlConverter names it "parameter".
     */
    public static final String MAPPING =
        "<betwixt-config>" +
        "<class name='" + DeviceBean.class.getName() + "'>" +
            "<element name='" + DeviceBean.TAG + "'> " +
            "<addDefaults/> " +
            "</element> " +
        "</class> " +
        "<class name='" + DeviceModelBean.class.getName() + "'>" +
            "<element name='deviceModel'> " +
            "<addDefaults/> " +
            "</element> " +
        "</class> " +
        "<class name='" + Properties.class.getName() + "'>" +
            "<element name='properties'> " +
            "<element property='properties' updater='addProperty'/>" +
            "</element> " +
        "</class> " +
        "<class name='" + CalibrationPropertyBean.class.getName() + "'> " +
            "<element name='" + CalibrationPropertyBean.TAG + "'> " + 
            "<addDefaults/> " +
            "</element> " +
        "</class> " +
        "<class name='" + ControlPropertyBean.class.getName() + "'> " +
            "<element name='" + ControlPropertyBean.TAG + "'> " + 
            "<addDefaults/> " +
            "</element> " +
        "</class> " +
        "</betwixt-config>";

    public DeviceBeanXmlConverter()
    {
        super();
    }
    
    public String toXmlString(Bean bean, boolean withDeclaration)
    {
        // Checked only when assertions are enabled; with them off, any Bean reaches the writer.
        assert bean instanceof DeviceBean : "The bean must be a DeviceBean";

        String xml = null;
        StringWriter out = null;
        BeanWriter beanWriter = null;

        out = new StringWriter();
        // Written to the buffer before the bean, so it opens the returned string.
        if (withDeclaration)
            out.write("<?xml version=\"1.0\"?>\n");
        beanWriter = this.getBeanWriter(out);
        // primitive attributes
        beanWriter.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
        // no id/idref attributes are generated
        beanWriter.getBindingConfiguration().setMapIDs(false);
        
        // add the mapping rules to the betwixt writer.
        try {
            // Registered before write so the element names from MAPPING apply to this bean.
            beanWriter.getXMLIntrospector().register(new InputSource(new StringReader(MAPPING)));
        } catch(IntrospectionException e) {
            // MAPPING is a constant, so a failure here points at its text or the classes it names
            // rather than at the bean passed in.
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
            // The root element name comes from DeviceBean.TAG, matching the mapping.
            beanWriter.write(DeviceBean.TAG, bean);
            xml = out.toString();
        } catch(IntrospectionException e) {
            // Only the message is carried over; the original exception is not chained as the
            // cause.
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
            // Fresh reader per call, so the registrations made below do not carry over between
            // parses.
            beanReader = new BeanReader();
            // Matches the writer settings so the attribute form produced by toXmlString is read
            // back.
            beanReader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
            beanReader.getBindingConfiguration().setMapIDs(false);

            // external entities are not resolved
            try {
                beanReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                beanReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException e2) {
                // Parsing still goes ahead with the parser defaults if the features cannot be set.
                log.warn("parse - Unable to disable external entities", e2);
            }
            
            // add the mapping rules to the betwixt reader.
            try {
                // Registered before registerBeanClass so the classes are introspected with these
                // element names.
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
                // Failures below are only logged, and parsing still goes ahead.
                beanReader.registerBeanClass(DeviceBean.class);
                beanReader.registerBeanClass(DeviceModelBean.class);
                beanReader.registerBeanClass(ControlPropertyBean.class);
                beanReader.registerBeanClass(CalibrationPropertyBean.class);
            } catch (IntrospectionException e1) {
                log.error(e1);
            }
            
            // A root that maps to some other class fails this cast with an uncaught
            // ClassCastException.
            bean = (DeviceBean) beanReader.parse(in);
            beanReader.clear();

            // A missing result is reported as a parse failure instead of being returned as null.
            if (bean == null) 
                throw new XmlParserException("parse - Cannot parse the String to a Bean.");
            
        } catch(IOException e) {
            // Here the cause is kept, unlike on the write path.
            throw new XmlParserException("parse - An i/o error occured while parsing the bean.", e);
        } catch (SAXException e) {
            throw new XmlParserException("parse - Cannot parse the bean.", e);
        }
        
        return bean;
    }

}

/*
 * Converts a CalibrationBean to and from XML text with Commons Betwixt, using a root element named
 * calibration. toXmlString writes an optional header and then the bean through a writer from the
 * base class, while parse builds a fresh BeanReader on each call. Both sides set the same two
 * options, primitives as attributes and no ID mapping, so the reader expects the shape the writer
 * produces.
 */
package com.briberia.monako.data.bean.calibration;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BinaryHolder;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

public final class CalibrationBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {
    private static final Log log = LogFactory.getLog(CalibrationBeanXmlConverter.class);
    public static final String CALIBRATION_TAG = "calibration";

    public CalibrationBeanXmlConverter() {
    }

    public String toXmlString(Bean bean, boolean includeXmlHeader) {

       // This is checked only when assertions are enabled; otherwise any bean is written under the
       // calibration tag.
       assert (bean instanceof CalibrationBean) : "The bean must be a CalibrationBean";

       BeanWriter beanWriter = null;
       StringWriter stringWriter = null;
       try {
           stringWriter = new StringWriter();
           // The header goes into the buffer before the bean writer is attached, so it comes first
           // in the output.
           if (includeXmlHeader)
               stringWriter.write("<?xml version=\"1.0\"?>\n");
           beanWriter = getBeanWriter(stringWriter);
           // Primitive properties such as type and slotID become attributes instead of child
           // elements, and setMapIDs(false) keeps id and idref attributes out.
           beanWriter.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
           beanWriter.getBindingConfiguration().setMapIDs(false);
               beanWriter.write(CALIBRATION_TAG, bean);

           return stringWriter.toString();
       } catch (IntrospectionException e) {
           throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
       } catch (IOException e) {
           throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
       } catch (SAXException e) {
           throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
       }
    }

    public Bean parse(String pcodeXml) throws XmlParserException {

        BeanReader beanReader = null;
        StringReader stringReader = null;

        try {

            stringReader = new StringReader(pcodeXml);
            beanReader = new BeanReader();
            beanReader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
            beanReader.getBindingConfiguration().setMapIDs(false);
            // A registration failure is only logged, and parsing continues with whatever was
            // registered.
            try {
                beanReader.registerBeanClass(CALIBRATION_TAG, CalibrationBean.class);
                beanReader.registerBeanClass(BinaryHolder.class);
            } catch (IntrospectionException e) {
                log.error(e);
            }


            CalibrationBean bean = (CalibrationBean) beanReader.parse(stringReader);
            beanReader.clear();

            // A null result is reported as XmlParserException, the same type used for the I/O and
            // SAX failures below.
            if (bean == null)
                throw new XmlParserException("parse - Cannot parse the String to a Bean.");
            return bean;

        } catch (IOException e) {
            throw new XmlParserException("parse - An i/o error occured while parsing the bean.", e);
        } catch (SAXException e) {
            throw new XmlParserException("parse - Cannot parse the bean.", e);
        }
    }
}

/*
 * Converts a LevelBean to and from XML through Betwixt, using LevelNameMapper so the class maps to
 * the element name "level". toXmlString configures a bean writer and returns the text written to
 * an in-memory buffer. parse builds a fresh reader per call, configures it the same way, registers
 * LevelBean and returns the parsed bean. Write failures surface as IllegalArgumentException and
 * read failures as XmlParserException.
 */
package com.briberia.monako.data.bean.channel;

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
import org.xml.sax.SAXException;

public final class LevelBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter
{
    private static final Log log = LogFactory.getLog(LevelBeanXmlConverter.class);

    public String toXmlString(Bean bean, boolean withDeclaration)
    {
        // Checked only when assertions are enabled; with them off, any Bean is written under the
        // level element.
        assert bean instanceof LevelBean : "The bean must be a LevelBean";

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
        // Name Mapper allowing to have user-friendly XML element names
        beanWriter.getXMLIntrospector().getConfiguration().setElementNameMapper(LevelNameMapper.getInstance());

        try {
            beanWriter.write("level", bean);
            xml = out.toString();
        } catch(IntrospectionException e) {
            // Only the message is kept; the original exception is not attached as a cause.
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
            beanReader = new BeanReader();
            // Mirrors the writer settings so the attributes written by toXmlString are read back
            // into the bean's properties.
            beanReader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
            beanReader.getBindingConfiguration().setMapIDs(false);
            // Name Mapper allowing to have user-friendly XML element names
            beanReader.getXMLIntrospector().getConfiguration().setElementNameMapper(LevelNameMapper.getInstance());

            // external entities are not resolved
            try {
                beanReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                beanReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException e2) {
                // Parsing goes on with the parser's default entity handling when these features
                // cannot be set.
                log.warn("parse - Unable to disable external entities", e2);
            }

            try {
                beanReader.registerBeanClass(LevelBean.class);
            } catch (IntrospectionException e1) {
            	// A registration failure is only logged, and parsing still goes ahead.
            	log.error(e1);
            }

            // A root that maps to another class fails this cast with a ClassCastException, which
            // is not caught here.
            bean = (LevelBean) beanReader.parse(in);
            // Clears the reader's internal state once the bean has been taken.
            beanReader.clear();

            // Betwixt returning no object is reported as a parse failure instead of being returned
            // as null.
            if (bean == null) {
                throw new XmlParserException("parse - Cannot parse the String to a Bean.");
            }
            
        } catch(IOException e) {
            throw new XmlParserException("parse - An i/o error occured while parsing the bean.", e);
        } catch (SAXException e) {
            throw new XmlParserException("parse - Cannot parse the bean.", e);
        }
        
        return bean;
    }
}

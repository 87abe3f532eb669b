/*
 * Converts ScriptBean objects to XML and back using Commons Betwixt, with script as the root
 * element name. toXmlString optionally writes an XML declaration and then the bean. parse creates
 * a new BeanReader on every call and registers ScriptBean together with StringHolder, which holds
 * the bean's text. The writer and reader share the same attribute and ID settings, so the output
 * of toXmlString fits what parse expects.
 */
package com.briberia.monako.data.bean.script;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.StringHolder;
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
 * Converter between ScriptBean objects and XML representation
 */
public final class ScriptBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {
	
	/**
	 * Logger object.
	 */
	private static final Log log = LogFactory.getLog(ScriptBeanXmlConverter.class);

    /**
     * {@inheritDoc}
     */
    public String toXmlString(Bean bean, boolean header){      
    	// Only evaluated when assertions are enabled. Without -ea, any Bean is serialized under
    	// the script element.
    	assert bean instanceof ScriptBean: "The bean must be a " +
    			"ScriptBean";
        StringWriter strw = null;
        strw = new StringWriter();
        if (header) {
            // The declaration is placed in the buffer before Betwixt writes the bean, so it ends
            // up first in the returned string.
            strw.write("<?xml version=\"1.0\"?>\n");
        }
        BeanWriter betwixtWriter = this.getBeanWriter(strw);
        XMLIntrospector introspector = betwixtWriter.getXMLIntrospector();
        // Primitive properties go into attributes rather than child elements, matching the flag
        // parse sets on its reader.
        introspector.getConfiguration().setAttributesForPrimitives(true);
        BindingConfiguration bindConf = betwixtWriter.getBindingConfiguration();
        // ID mapping is off here and in parse, so no id or idref attributes are produced or
        // expected.
        bindConf.setMapIDs(false);
        try {
            // The script literal must match the name registered in parse, or documents written
            // here would not map back to ScriptBean.
            betwixtWriter.write("script", bean);
            return strw.toString();
        } catch(IntrospectionException e) {
            // Each checked failure from Betwixt becomes an IllegalArgumentException that carries
            // the cause's message only.
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " +
            		e.getMessage());
        } catch(IOException e) {
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " +
            		e.getMessage());
        } catch(SAXException e) {
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " +
            		e.getMessage());
        }       
    }

    /**
     * {@inheritDoc}
     */
    public Bean parse(String xml) throws XmlParserException {
        ScriptBean pb = null;
        // The StringReader is created before the try, so a null xml throws a NullPointerException
        // rather than an XmlParserException.
        StringReader strr = new StringReader(xml);
        try {
            // Create a reader
            BeanReader betwixtReader = new BeanReader();

            XMLIntrospector introspector = betwixtReader.getXMLIntrospector();
            introspector.getConfiguration().setAttributesForPrimitives(true);

            BindingConfiguration bindConf = betwixtReader.getBindingConfiguration();
            bindConf.setMapIDs(false);

            // Keep external entities out of the parsed document
            try {
                // A parser that refuses these features only produces a logged warning; the parse
                // still runs.
                betwixtReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                betwixtReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                log.warn("Cannot disable external entities", e);
            }

            // Configure the reader
            try {
                betwixtReader.registerBeanClass("script", ScriptBean.class);
                // StringHolder is registered so the text property can be read as a nested bean.
                betwixtReader.registerBeanClass(StringHolder.class);
            } catch (IntrospectionException e) {
                // A registration error is logged but not rethrown. The null check after parse
                // reports the outcome.
                log.error("Cannot create ScriptBeanXmlConverter", e);
            }
            // Parse the XML
            pb = (ScriptBean) betwixtReader.parse(strr);
            betwixtReader.clear();
            // A null result means the document's root did not map to ScriptBean, for example when
            // its root element is not script.
            if (pb == null) {
                throw new XmlParserException("parse - Cannot parse the String to a Bean.");
            }
        } catch (IOException e) {
            throw new XmlParserException("parse - An i/o error occured while parsing the bean.",e);
        } catch(SAXException e) {
            throw new XmlParserException("parse - Cannot parse the bean.",e);
        }
        return pb;
   }
    
}

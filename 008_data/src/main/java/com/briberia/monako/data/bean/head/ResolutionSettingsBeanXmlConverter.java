/*
 * Converts a ResolutionSettingsBean to XML text and back, using the root element "resolution".
 * toXmlString writes with Commons Betwixt and puts primitive properties in attributes. parse reads
 * with Commons Digester, which creates the bean on the root element and copies that element's
 * attributes onto matching properties. Because both methods use TOP_LEVEL_NAME and the attribute
 * form, text written by one has the shape the other reads.
 */
package com.briberia.monako.data.bean.head;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

/**
 * Converter of the ResolutionSettingsBean into XML
 */
public final class ResolutionSettingsBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {

    /**
     * A Constant that represents the top level root name of the xml.
     */
    private static final String TOP_LEVEL_NAME = "resolution";

    /**
     * (non-Javadoc)
     *
     * @see com.briberia.monako.data.bean.AbstractBeanXmlConverter#toXmlString(com.briberia.monako.data.bean.Bean, boolean)
     */
    @Override
    public String toXmlString(final Bean complexData,
        final boolean showVersionHeader) {

        //true if the complexData is an instance of the ResolutionSettingsBean class,
        //otherwise it will throw the exception with the message below
        assert complexData instanceof ResolutionSettingsBean : "The bean must be an ResolutionSettingsBean";

        // out stays null only if write throws. Each catch rethrows, so a normal return always
        // carries the written text.
        String out = null;
        StringWriter rwriter = new StringWriter();
        // The header goes into the buffer before the BeanWriter writes, so it comes ahead of the
        // root element.
        if (showVersionHeader) {
            rwriter.write("<?xml version=\"1.0\"?>\n");
        }
        BeanWriter beanWriter = this.getBeanWriter(rwriter);
        // Writing primitives as attributes matches addSetProperties in parse, which reads only the
        // root's attributes.
        beanWriter.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(
            true);
        // With ID mapping off, Betwixt adds no id or idref attributes to the output.
        beanWriter.getBindingConfiguration().setMapIDs(false);
        try {
            beanWriter.write(
                ResolutionSettingsBeanXmlConverter.TOP_LEVEL_NAME,
                complexData);
            out = rwriter.toString();
        }
        catch (IntrospectionException e) {
            // All three failures become an unchecked IllegalArgumentException that keeps only the
            // message, not the cause.
            throw new IllegalArgumentException(
                "toXmlString - Unable to transform the bean into XML: "
                    + e.getMessage());
        }
        catch (IOException e) {
            throw new IllegalArgumentException(
                "toXmlString - Unable to transform the bean into XML: "
                    + e.getMessage());
        }
        catch (SAXException e) {
            throw new IllegalArgumentException(
                "toXmlString - Unable to transform the bean into XML: "
                    + e.getMessage());
        }
        return out;
    }

    /**
     * (non-Javadoc)
     *
     * @see com.briberia.monako.data.bean.XmlBeanConverter#parse(java.lang.String)
     */
    public Bean parse(final String xmlData) throws XmlParserException {
 
    	Bean out = null;

        // A null xmlData fails here with a NullPointerException rather than an XmlParserException.
        StringReader r = new StringReader(xmlData);

        try {
            // A new Digester is made on each call, so rules do not pile up and no parser state is
            // shared between calls.
            Digester digester = new Digester();
            digester.setValidating(false);
            // do not resolve external entities
            digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
            digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The bean is created only when the root element is named "resolution". Any other root
            // matches no rule and leaves the result null.
            digester.addObjectCreate(TOP_LEVEL_NAME, ResolutionSettingsBean.class);
            // Each attribute of the root is set on the bean property of the same name.
            digester.addSetProperties(TOP_LEVEL_NAME);

            out = (ResolutionSettingsBean)digester.parse(r);
            //removed cached instances
            digester.clear();
            // This catches a well-formed document whose root did not match TOP_LEVEL_NAME.
            if (out == null) {
                throw new XmlParserException("parse - Cannot parse the String to a Bean.");
            }
        }
        catch (IOException e) {
            throw new XmlParserException("parse - An i/o error occured while parsing the bean.", e);
        }
        catch (SAXException e) {
            throw new XmlParserException("parse - Cannot parse the bean.", e);
        }
        catch (ParserConfigurationException e) {
            // The setFeature calls above can also throw this when the parser is set up, so feature
            // failures end here too.
            throw new XmlParserException("parse - Cannot parse the bean.", e);
        }
        return out;
    }
}

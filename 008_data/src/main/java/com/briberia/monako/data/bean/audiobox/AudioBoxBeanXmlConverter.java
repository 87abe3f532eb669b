/*
 * Writes an AudioBoxBean as XML text with Betwixt and reads that text back through AudioBoxParser.
 * toXmlString puts an optional XML declaration into a StringWriter. A configured BeanWriter then
 * appends the bean under an "audiobox" root, which is the root pattern that AudioBoxParser
 * matches.
 */
package com.briberia.monako.data.bean.audiobox;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.StringWriter;

import org.apache.commons.betwixt.io.BeanWriter;
import org.xml.sax.SAXException;

/**
 * Betwixt XML converter for the audiobox bean.
 */
public final class AudioBoxBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {
    /**
     * {@inheritDoc}
     */
    public String toXmlString(final Bean bean) {
        // The one-argument form always adds the XML declaration.
        return this.toXmlString(bean, true);
    }

    /**
     * {@inheritDoc}
     */
    public String toXmlString(final Bean bean, boolean addXmlDefinition) {
        // This check runs only when assertions are enabled; otherwise any Bean is written under
        // the audiobox root.
        assert bean instanceof AudioBoxBean : "The bean must be an AudioBoxBean";

        StringWriter writer = null;

        writer = new StringWriter();
        if (addXmlDefinition) {
            writer.write("<?xml version=\"1.0\"?>\n");
        }
        BeanWriter beanWriter = new BeanWriter(writer);
        // Primitive properties such as toneGeneratorActive are written as attributes, which is the
        // form the parser's attribute rules read back.
        beanWriter.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
        // With ID mapping off, Betwixt adds no id or idref attributes.
        beanWriter.getBindingConfiguration().setMapIDs(false);

        if (prettyPrintEnabled) {
            beanWriter.enablePrettyPrint();
        }

        try {
            beanWriter.write("audiobox", bean);
            return writer.toString();
        }
        catch (IntrospectionException e) {
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
        }
        catch (IOException e) {
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
        }
        catch (SAXException e) {
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
        }
    }


    /**
     * A new AudioBoxParser is built on every call, so its rules are set up again each time.
     */
    public Bean parse(final String config) throws XmlParserException {
        AudioBoxParser digester = new AudioBoxParser();
        return digester.processConfiguration(config);
    }
}

package com.briberia.monako.data.bean.router;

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

/**
 * Convert a Monako's internal router config bean into a
 * XML string representation and vice versa.
 */
public final class InternalRouterConfigBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {

    /**
     * The apache commons logging.
     */
    private static final Log log
            = LogFactory.getLog(InternalRouterConfigBeanXmlConverter.class);

    /**
     * <br>Convert the bean into XML.
     * <br>The bean has to be an instance of the <code>InternalRouterConfigBean</code> class.
     * @param bean The bean which is to serialize
     * @param withDeclaration If the XML string has to contain
     *  the declaration at the beginning.
     * @return The bean as an XML string
     * @throws IllegalArgumentException If the bean cannot be transformed into XML
     */
    @Override
    public String toXmlString(final Bean bean, final boolean withDeclaration) {

        // Checked only when assertions are enabled; otherwise a wrong bean type reaches the writer
        // unchecked.
        assert bean instanceof InternalRouterConfigBean : "The bean must be a InternalRouterConfigBean";
        BeanWriter beanWriter = null;

        // Prepare writer
        final StringWriter writer = new StringWriter();
        if (withDeclaration) {
            // Written straight to the buffer before the bean writer, so it always comes first in
            // the output.
            writer.write("<?xml version=\"1.0\"?>\n");
        }

        beanWriter = getBeanWriter(writer);
                    // Primitive properties such as matrixID and frameID are written as attributes;
                    // parse uses the same setting so the round trip matches.
                    beanWriter.getXMLIntrospector().getConfiguration()
                            .setAttributesForPrimitives(true);

                    // No id/idref attributes are emitted, which keeps the output identical for
                    // equal beans.
                    beanWriter.getBindingConfiguration().setMapIDs(false);

                    // Collection items are written directly under the bean element with no
                    // wrapper; parse must use the same setting to read them back.
                    beanWriter.getXMLIntrospector().getConfiguration()
                            .setWrapCollectionsInElement(false);

        try {


            // The root element name must match the tag registered in parse.
            beanWriter.write(InternalRouterConfigBean.BEAN_TAG, bean);

            return writer.toString();

        } catch (IntrospectionException e) {
            throw new IllegalArgumentException("toXmlString - Unable to "
                    + "transform the bean into XML: " + e.getMessage());
        } catch (IOException e) {
            throw new IllegalArgumentException("toXmlString - Unable to "
                    + "transform the bean into XML: " + e.getMessage());
        } catch (SAXException e) {
            throw new IllegalArgumentException("toXmlString - Unable to "
                    + "transform the bean into XML: " + e.getMessage());
        }
    }

    /**
     * @see XmlBeanConverter#parse(java.lang.String)
     */
    public Bean parse(final String xml)
            throws XmlParserException {

        // A fresh reader per call, so parse keeps no state between calls.
        BeanReader beanReader = null;

        // Prepare reader
        final StringReader xmlReader = new StringReader(xml);

        try {

            // Configure apache betwixt
            beanReader = new BeanReader();
            beanReader.getXMLIntrospector().getConfiguration()
                    .setAttributesForPrimitives(true);

            beanReader.getBindingConfiguration().setMapIDs(false);

            beanReader.getXMLIntrospector().getConfiguration()
                    .setWrapCollectionsInElement(false);

            try {
                // Keep external entities out of the parsed document
                beanReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                beanReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException e) {
                // Parsing continues even when the features cannot be disabled; only a warning is
                // logged.
                log.warn("Cannot disable external entities", e);
            }

            try {

                // Register all the class for the XML to Bean transformation
                beanReader.registerBeanClass(InternalRouterConfigBean.BEAN_TAG, InternalRouterConfigBean.class);

            } catch (IntrospectionException e) {
                // On this failure the class is not registered and the parse below will most likely
                // return null, which is reported as an XmlParserException.
                log.error("Cannot create RouterConfigBeanXmlConverter", e);
            }

            // A root other than BEAN_TAG gives null rather than an exception.
            final InternalRouterConfigBean bean = (InternalRouterConfigBean) beanReader.parse(xmlReader);
            beanReader.clear();

            if (bean == null) {
                throw new XmlParserException(
                        "parse - Cannot parse the String to a Bean.");
            }

            return bean;

        } catch (IOException e) {
            throw new XmlParserException(
                    "parse - An i/o error occured while parsing the bean.", e);
        } catch (SAXException e) {
            throw new XmlParserException(
                    "parse - Cannot parse the bean.", e);
        }
    }

}

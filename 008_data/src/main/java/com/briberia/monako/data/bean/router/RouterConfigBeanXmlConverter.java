package com.briberia.monako.data.bean.router;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.StringHolder;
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
 * Convert a Monako's router config bean into a
 * XML string representation and vice versa.
 */
public final class RouterConfigBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {

    /**
     * The apache commons logging.
     */
    private static final Log log
            = LogFactory.getLog(RouterConfigBeanXmlConverter.class);

    /**
     * <br>Convert the bean into XML.
     * <br>The bean has to be an instance of the <code>RouterConfigBean</code> class.
     * @param bean The bean which is to serialize
     * @param withDeclaration If the XML string has to contain
     *  the declaration at the beginning.
     * @return The bean as an XML string
     * @throws IllegalArgumentException If the bean cannot be transformed into XML
     */
    @Override
    public String toXmlString(final Bean bean, final boolean withDeclaration) {

        // Checked only with assertions enabled; otherwise a wrong bean type reaches the writer
        // unchecked.
        assert bean instanceof RouterConfigBean : "The bean must be a RouterConfigBean";
        BeanWriter beanWriter = null;

        // Prepare writer
        final StringWriter writer = new StringWriter();
        if (withDeclaration) {
            // Written before the bean, so the declaration always leads the output.
            writer.write("<?xml version=\"1.0\"?>\n");
        }

        beanWriter = getBeanWriter(writer);
                    // Int properties become attributes; parse is set up the same way so the round
                    // trip matches.
                    beanWriter.getXMLIntrospector().getConfiguration()
                            .setAttributesForPrimitives(true);

                    // No id/idref attributes, so shared objects are written out again rather than
                    // referenced.
                    beanWriter.getBindingConfiguration().setMapIDs(false);

                    // No wrapper element around collections; parse must use the matching setting.
                    beanWriter.getXMLIntrospector().getConfiguration()
                            .setWrapCollectionsInElement(false);

        try {


            // The root name must match the tag registered in parse.
            beanWriter.write(RouterConfigBean.BEAN_TAG, bean);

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

        // A new reader for each call, so no state is kept across calls.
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
                // Only a warning; parsing continues with the parser defaults.
                log.warn("Cannot disable external entities", e);
            }

            try {

                // Register all the class for the XML to Bean transformation
                beanReader.registerBeanClass(RouterConfigBean.BEAN_TAG, RouterConfigBean.class);
                // StringHolder is registered too so the nested text element can be bound.
                beanReader.registerBeanClass(StringHolder.class);

            } catch (IntrospectionException e) {
                // On failure registration is incomplete; an unregistered root then parses to null
                // and is reported below.
                log.error("Cannot create RouterConfigBeanXmlConverter", e);
            }

            final RouterConfigBean bean = (RouterConfigBean) beanReader.parse(xmlReader);
            // The reader is not reused afterwards, so this clear is not needed for the next call.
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

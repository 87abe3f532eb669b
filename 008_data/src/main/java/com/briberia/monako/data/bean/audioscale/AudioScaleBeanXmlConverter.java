/*
 * Converts an AudioScaleBean to and from XML with Commons Betwixt. Writing and reading use the
 * same introspection setup: primitives as attributes, no ID mapping, AudioScaleTypeBindingStrategy
 * so that ballistic, type and unit values count as primitives, and AudioScaleElementNameMapper for
 * element names. When reading, the converters that the constructor registers with BeanUtils turn
 * the ballistic, unit and type strings back into objects.
 */
package com.briberia.monako.data.bean.audioscale;

import com.briberia.monako.data.AudioBallistic;
import com.briberia.monako.data.AudioType;
import com.briberia.monako.data.AudioUnit;
import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.betwixt.XMLIntrospector;
import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * Betwixt XML converter for the audio scale bean.
 */
public final class AudioScaleBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {

    private static final Log log = LogFactory.getLog(AudioScaleBeanXmlConverter.class);


    /**
     * ConvertUtils keeps one static registry, so constructing this converter installs these three
     * converters for every BeanUtils conversion in the process and replaces any earlier ones for
     * those classes. Each is built without a default, so a value its valueOf rejects raises a
     * ConversionException.
     */
    public AudioScaleBeanXmlConverter() {
        // Register the multi type converters
        ConvertUtils.register(new AudioBallisticConverter(), AudioBallistic.class);
        ConvertUtils.register(new AudioUnitConverter(), AudioUnit.class);
        ConvertUtils.register(new AudioTypeConverter(), AudioType.class);
    }


    /**
     * {@inheritDoc}
     */
    public String toXmlString(final Bean bean, boolean addXmlDefinition) {
        assert bean instanceof AudioScaleBean : "The bean must be an AudioScaleBean";

        StringWriter writer = null;

        writer = new StringWriter();
        if (addXmlDefinition) {
            writer.write("<?xml version=\"1.0\"?>\n");
        }
        // The writer comes from the superclass, and the settings below are applied on top of it.
        BeanWriter beanWriter = this.getBeanWriter(writer);
        XMLIntrospector xmlIntrospector = beanWriter.getXMLIntrospector();

        xmlIntrospector.getConfiguration().setAttributesForPrimitives(true);
        beanWriter.getBindingConfiguration().setMapIDs(false);
        // The strategy marks AudioBallistic, AudioType and AudioUnit as primitives, and primitives
        // are written as attributes. So ballistic, unit and type appear as attributes of the scale
        // element, not as nested beans.
        xmlIntrospector.getConfiguration().setTypeBindingStrategy(AudioScaleTypeBindingStrategy.getInstance());
        // The mapper renames the dynamic table collection and its points; other names go through
        // Betwixt's default mapper.
        xmlIntrospector.getConfiguration().setElementNameMapper(AudioScaleElementNameMapper.getInstance());

        try {
            // The root is named "scale", the same name the mapper gives the AudioScaleBean type.
            beanWriter.write("scale", bean);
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


    public Bean parse(final String config) throws XmlParserException {
        Bean result = null;
        BeanReader beanReader = null;
        StringReader reader = null;
        try {
            // A new BeanReader is built on each call, so no parse state carries over from one call
            // to the next.
            reader = new StringReader(config);
            // Le parser
            beanReader = new BeanReader();
            // Refuse external entities
            try {
                beanReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                beanReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (Exception e) {
                // Parser does not support these features; keep its defaults
            }
            // These settings mirror those in toXmlString. If they differed, the reader would
            // expect names or an attribute and element layout other than what the writer produces.
            XMLIntrospector xmlIntrospector = beanReader.getXMLIntrospector();
            xmlIntrospector.getConfiguration().setAttributesForPrimitives(true);
            beanReader.getBindingConfiguration().setMapIDs(false);
            xmlIntrospector.getConfiguration().setTypeBindingStrategy(AudioScaleTypeBindingStrategy.getInstance());
            xmlIntrospector.getConfiguration().setElementNameMapper(AudioScaleElementNameMapper.getInstance());

            try {
                // Ajout des différentes classes
                beanReader.registerBeanClass(AudioScaleBean.class);
                // Registering each nested class lets the reader map its elements to that bean
                // class.
                beanReader.registerBeanClass(ZoneColor.class);
                beanReader.registerBeanClass(ZoneLimit.class);
                beanReader.registerBeanClass(DynamicTablePoint.class);
                beanReader.registerBeanClass(Tick.class);
                beanReader.registerBeanClass(Label.class);
            }
            catch (IntrospectionException e) {
                // An introspection failure is only logged, and parsing still goes ahead.
                log.error(e);
            }

            // Parsing de la configuration
            result = (AudioScaleBean) beanReader.parse(reader);
            // Clear the reader
            beanReader.clear();
            // A null result from Betwixt becomes an XmlParserException, so callers never receive
            // null.
            if (result == null) {
                throw new XmlParserException("parse - Cannot parse the String to a Bean.");
            }

        }
        catch (IOException e) {
            // Both I/O and SAX failures are wrapped with their cause in the checked
            // XmlParserException.
            throw new XmlParserException("parse - An i/o error occured while parsing the bean.", e);
        }
        catch (SAXException e) {
            throw new XmlParserException("parse - Cannot parse the bean.", e);
        }
        return result;
    }
}

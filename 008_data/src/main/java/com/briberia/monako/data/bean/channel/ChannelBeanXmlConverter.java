/*
 * Converts a ChannelBean and its items to and from XML text using Commons Betwixt. Writer and
 * reader share the same settings: primitives as attributes, no ID mapping, and ChannelNameMapper,
 * which names ChannelBean elements channel and ChannelItemBean elements channelItem. Because the
 * reader uses the same mapper, the element names the writer produces lead back to the two
 * registered classes.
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

import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

public final class ChannelBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {
    private static final Log log = LogFactory.getLog(ChannelBeanXmlConverter.class);

    public ChannelBeanXmlConverter() {
    }

    public String toXmlString(Bean bean, boolean includeXmlHeader) {

       // This is checked only when assertions are enabled; without them, another bean type would
       // still be written under a channel root.
       assert (bean instanceof ChannelBean) : "The bean must be an ChannelBean";

       BeanWriter beanWriter = null;
       StringWriter stringWriter = null;
       try {
           stringWriter = new StringWriter();
           // The header is written before the bean writer is created, so it precedes the root
           // element.
           if (includeXmlHeader)
               stringWriter.write("<?xml version=\"1.0\"?>\n");
           beanWriter = getBeanWriter(stringWriter);
           beanWriter.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
           beanWriter.getBindingConfiguration().setMapIDs(false);
           // The mapper renames the item elements; the root name is given explicitly in the write
           // call below.
           beanWriter.getXMLIntrospector().getConfiguration().setElementNameMapper(ChannelNameMapper.getInstance());
           beanWriter.write("channel", bean);

           return stringWriter.toString();
       } catch (IntrospectionException e) {
           throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
       } catch (IOException e) {
           throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
       } catch (SAXException e) {
           throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
       }
    }

    public Bean parse(String channelXml) throws XmlParserException {
        BeanReader beanReader = null;
        StringReader stringReader = null;
        try {
            stringReader = new StringReader(channelXml);
            beanReader = new BeanReader();
            beanReader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
            beanReader.getBindingConfiguration().setMapIDs(false);
            // This must match the writer's mapper so that channelItem elements are tied back to
            // ChannelItemBean.
            beanReader.getXMLIntrospector().getConfiguration().setElementNameMapper(ChannelNameMapper.getInstance());

            try {
                beanReader.registerBeanClass(ChannelBean.class);
                beanReader.registerBeanClass(ChannelItemBean.class);
            } catch (IntrospectionException e) {
                log.error(e);
            }


            ChannelBean bean = (ChannelBean) beanReader.parse(stringReader);
            beanReader.clear();

            // A null result is turned into XmlParserException, the same type raised for I/O and
            // SAX failures.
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

/*
 * Converts a SystemGraphConfigBean to XML and back with Commons Betwixt, under the root element
 * "system-graph-config". toXmlString and parse apply the same three introspection settings, so
 * text written by one can be read by the other. Failures become IllegalArgumentException when
 * writing and XmlParserException when parsing.
 */
package com.briberia.monako.data.bean.systemgraph;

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
 * XML converter of the bean {@link SystemGraphConfigBean}
 *
 */
public final class SystemGraphConfigBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {

    private static final Log log = LogFactory.getLog(SystemGraphConfigBeanXmlConverter.class);

    @Override
    public String toXmlString(final Bean bean, final boolean header) {
        // This is checked only when assertions are enabled; otherwise any bean is written under
        // the same tag.
        assert (bean instanceof SystemGraphConfigBean) : "The bean must be a SystemGraphConfigBean";
        final StringWriter beanWriter = null;
        final StringWriter out = new StringWriter();
        if (header) {
            // The declaration is written by hand only when header is true, and the bean output
            // follows it in the same StringWriter.
            out.write("<?xml version=\"1.0\"?>\n");
        }
        final BeanWriter writer = getBeanWriter(out);
// Sử dụng các thuộc tính cho các kiểu dữ liệu nguyên thủy
        writer.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
// Vô hiệu hóa việc sử dụng MappingId
        writer.getBindingConfiguration().setMapIDs(false);
// Tắt gói bộ sưu tập trong phần tử
        writer.getXMLIntrospector().getConfiguration().setWrapCollectionsInElement(false);
        try {
            // Returns everything collected in out, the optional declaration included.
            writer.write(SystemGraphConfigBean.BEAN_TAG, bean);
            return out.toString();
        } catch (IntrospectionException e) {
            // Each failure is reported as IllegalArgumentException carrying only the message of
            // its cause.
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
        } catch (IOException e) {
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
        } catch (SAXException e) {
            throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
        }
    }

    public Bean parse(final String xmlString) throws XmlParserException {
        final StringReader reader = null;
        final StringReader xmlStandaloneString = new StringReader(xmlString);
        try {
            final BeanReader beanReader = new BeanReader();
// Chặn các thực thể XML bên ngoài
            try {
                // These features keep a DOCTYPE in xmlString from pulling outside content into the
                // parse. If the parser rejects them, only a warning is logged and parsing goes on.
                beanReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                beanReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException e) {
                log.warn("Cannot disable external XML entities", e);
            }
// Sử dụng các thuộc tính cho các kiểu dữ liệu nguyên thủy
            beanReader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
// Vô hiệu hóa việc sử dụng MappingId
            beanReader.getBindingConfiguration().setMapIDs(false);
// Tắt gói bộ sưu tập trong phần tử
            beanReader.getXMLIntrospector().getConfiguration().setWrapCollectionsInElement(false);
// Đăng ký lớp bean và lớp StringHolder
            try {
                // Maps the root tag to SystemGraphConfigBean and registers StringHolder for the
                // text child. A registration failure is only logged, and the parse still runs.
                beanReader.registerBeanClass(SystemGraphConfigBean.BEAN_TAG, SystemGraphConfigBean.class);
                beanReader.registerBeanClass(StringHolder.class);
            } catch (IntrospectionException e) {
                log.error("Cannot create SystemGraphConfigBeanXmlConverter", e);
            }
            // The result is cast directly, and clear() resets the reader before the null check.
            final SystemGraphConfigBean result = (SystemGraphConfigBean) beanReader.parse(xmlStandaloneString);
            beanReader.clear();
            if (result == null) {
                // A null result from the parse is reported as XmlParserException rather than
                // returned.
                throw new XmlParserException("parse - Cannot parse the String to a Bean.");
            }
            return result;
        } catch (IOException e) {
            // I/O and SAX failures are wrapped with their cause kept.
            throw new XmlParserException("parse - An i/o error occured while parsing the bean.", e);
        } catch (SAXException e) {
            throw new XmlParserException("parse - Cannot parse the bean.", e);
        }
    }
}

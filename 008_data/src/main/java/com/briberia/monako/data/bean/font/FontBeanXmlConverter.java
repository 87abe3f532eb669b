/*
 * Converts FontBean to and from XML with Betwixt, using "font" as the root element. Writing and
 * parsing apply the same attribute and ID settings, so the XML that toXmlString produces can be
 * read back by parse. Each parse builds a new BeanReader, turns off external entity resolution,
 * and registers FontBean for the "font" tag.
 */
package com.briberia.monako.data.bean.font;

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
 * This class role is to create a {@link FontBean} from a XML String and transform it back to XML.
 *
 */
public final class FontBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {

	/**
	 * Used only for setup failures in parse, which are logged and not rethrown.
	 */
	private static final Log log = LogFactory.getLog(FontBeanXmlConverter.class);

	public static final String TAG = "font";

	/**
	 * {@inheritDoc}
	 */
	public String toXmlString(Bean bean, boolean declaration) {

		assert (bean instanceof FontBean) : "The bean must be a FontBean";

		StringWriter stringWriter = null;
		BeanWriter beanWriter;

		stringWriter = new StringWriter();
		if (declaration) {
			stringWriter.write("<?xml version=\"1.0\"?>\n");
		}
		beanWriter = getBeanWriter(stringWriter);
		// These two settings match the ones in parse, so properties are written in the form the
		// reader expects.
		beanWriter.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
		beanWriter.getBindingConfiguration().setMapIDs(false);
		try {
			// TAG is the same element name that parse registers for FontBean.
			beanWriter.write(TAG, bean);
		} catch (IntrospectionException e) {
			// Only the message is kept; the cause is not attached.
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
		} catch (IOException e) {
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
		} catch (SAXException e) {
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
		}
		return stringWriter.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public Bean parse(String xml) throws XmlParserException {
		FontBean bean = null;

		try {
			StringReader strReader = new StringReader(xml);
			BeanReader beanReader = new BeanReader();
			// Do not resolve external entities in the parsed XML.
			try {
				// If either feature cannot be set, the failure is only logged and parsing goes on.
				beanReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				beanReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				log.error(e);
			} catch (SAXException e) {
				log.error(e);
			}
			beanReader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
			beanReader.getBindingConfiguration().setMapIDs(false);
			try {
				// A registration failure is only logged; parsing still runs.
				beanReader.registerBeanClass(TAG, FontBean.class);
			} catch (IntrospectionException e) {
				log.error(e);
			}
			// The result is the object built for the root element; a root such as <other/> that
			// matches no registered tag yields null, which is reported below as
			// XmlParserException.
			bean = (FontBean) beanReader.parse(strReader);
			beanReader.clear();
			if (bean == null) {
				throw new XmlParserException("parse - Cannot parse the String to a Bean.");
			}
		} catch (IOException e) {
			// Unlike toXmlString, these wrappers keep the original exception as the cause.
			throw new XmlParserException("parse - An i/o error occured while parsing the bean.", e);
		} catch (SAXException e) {
			throw new XmlParserException("parse - Cannot parse the bean.", e);
		}
		return bean;
	}


} // END class

package com.briberia.monako.data.bean.widget;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BinaryHolder;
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
 * Converter to handle bi directional transformation between Xml string and
 * {@link WidgetBean} object.
 */
public final class WidgetBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {

	/**
	 * logger
	 */
	private static final Log log = LogFactory.getLog(WidgetBeanXmlConverter.class);

	/**
	 * Translates a given bean into an XML String. Uses the Betwixt writer
	 * {@link org.apache.commons.betwixt.BeanWriter}.
	 * 
	 * @param bean
	 *            the bean object
	 * @param xmlDeclaration
	 *            if the xml declaration shall be prepended to the string
	 * @return the xml representation of the bean
	 */

	public String toXmlString(Bean bean, boolean xmlDeclaration) {

		// Checked only when assertions are enabled; otherwise a non-WidgetBean reaches the writer
		// unchecked.
		assert bean instanceof WidgetBean : "The bean must be a WidgetBean";

		BeanWriter writer = null;
		StringWriter xmlWriter = new StringWriter();

		if (xmlDeclaration) {
			// Written straight into the buffer before the BeanWriter touches it, so the
			// declaration is always first.
			xmlWriter.write("<?xml version=\"1.0\"?>\n");
		}

		writer = getBeanWriter(xmlWriter);
		// Use attributes like <layoutElement name="somename"/> as default.
		writer.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
		// Without this Betwixt adds id and idref attributes, which the reader, configured the same
		// way, would not expect.
		writer.getBindingConfiguration().setMapIDs(false);

		try {
			// All three failure types are rethrown unchecked with only the message, so callers see
			// no cause chain.
			writer.write(WidgetBean.WIDGET_TAG, bean);
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
		} catch (IOException e) {
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
		} catch (SAXException e) {
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
		}

		return xmlWriter.toString();
	}

	/**
	 * Parses a given XML String into a {@link WidgetBean}. Uses the Betwixt reader
	 * {@link org.apache.commons.betwixt.io.BeanReader}.
	 * 
	 * @param xmlString
	 *            the xml string
	 * @return the bean object
	 * @throws XmlParserException
	 */
	public Bean parse(String xmlString) throws XmlParserException {

		BeanReader reader = null;

		WidgetBean bean;

		StringReader xmlReader = new StringReader(xmlString);
		try {
			// A new reader per call keeps parse state from leaking between calls and lets the
			// method run on several threads.
			reader = new BeanReader();
			// do not resolve external entities of the parsed documents
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException | SAXException e) {
				// parser does not support these features; keep its defaults
			}
			// Use attributes like <layoutElement name="somename"/> as default.
			reader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
			// The reader settings must mirror those in toXmlString, or attributes written as
			// primitives would not be read back.
			reader.getBindingConfiguration().setMapIDs(false);

			try {
				reader.registerBeanClass(WidgetBean.WIDGET_TAG, WidgetBean.class);
				reader.registerBeanClass(BinaryHolder.class);
			} catch (IntrospectionException e) {
				// Registration failure is only logged; parsing still runs and then typically
				// returns null, which raises XmlParserException below.
				log.error("Cannot create WidgetBeanXmlConverter", e);
			}
			// A root element of another registered type would fail this cast with
			// ClassCastException, not XmlParserException.
			bean = (WidgetBean)reader.parse(xmlReader);
			reader.clear();

			if (bean == null) {
				throw new XmlParserException("parse - Cannot parse the String to a Bean.");
			}
		} catch (IOException e) {
			throw new XmlParserException("parse - An i/o error occured while parsing the bean.", e);
		} catch (SAXException e) {
			throw new XmlParserException("parse - Cannot parse the bean.", e);
		}

		return bean;
	}
}

/*
 * Turns a MachineConfigBean into XML with a Betwixt BeanWriter under the root element
 * "machine-config", and turns such XML back into a bean by handing it to a new
 * MachineConfigParser. Writing failures surface as IllegalArgumentException, while parsing
 * failures surface as XmlParserException.
 */
package com.briberia.monako.data.bean.executive;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.StringWriter;

import org.apache.commons.betwixt.io.BeanWriter;
import org.xml.sax.SAXException;

public class MachineConfigBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {

	/**
	 * {@inheritDoc}
	 */
	public String toXmlString(Bean bean) {
		// The one-argument form always writes the XML declaration.
		return toXmlString(bean, true);
	}

	/**
	 * {@inheritDoc}
	 */
	public String toXmlString(Bean bean, boolean declaration) {

		assert (bean instanceof MachineConfigBean) : "The bean must be an RoomSetBean";

		StringWriter stringWriter = null;
		BeanWriter beanWriter;

		stringWriter = new StringWriter();
		if (declaration) {
			// The declaration goes into the StringWriter before the BeanWriter is attached, so it
			// comes ahead of the root element.
			stringWriter.write("<?xml version=\"1.0\"?>\n");
		}
		beanWriter = getBeanWriter(stringWriter);
		// Primitive properties are written as attributes rather than child elements, and Betwixt's
		// id/idref mapping is turned off so no id attributes are added.
		beanWriter.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
		beanWriter.getBindingConfiguration().setMapIDs(false);
		try {
			// This root name is the tag MachineConfigParser maps to MachineConfigBean, so the
			// output parses back into the same type.
			beanWriter.write("machine-config", bean);
		} catch (IntrospectionException e) {
			// Only the message of the checked exception is kept; the cause is not attached.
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
		// Each call builds its own parser, so no Digester is shared between calls.
		return (new MachineConfigParser()).processConfiguration(xml);
	}

} // END class

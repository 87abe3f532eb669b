package com.briberia.monako.data.bean.room;

import com.briberia.commons.generic.RealCoordinates;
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

/**
 * Serializes or parses a monako {@link FullscreenZoneBean} to/from XML.
 * 
 */
public final class FullscreenZoneBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter	{


	private static final Log log = LogFactory.getLog(FullscreenZoneBeanXmlConverter.class);

	
	/**
	 * XML renderer.
	 */
	public FullscreenZoneBeanXmlConverter() {
	}


	/**
	 * Converts into a XML the given bean.
	 * 
	 * @param aBean
	 *            The bean to convert into a XML string.
	 * @param addXmlDeclaration
	 *            When <code>true</code>, the first line will be the XML
	 *            declaration.
	 * @return An XML string.
	 * @throws IllegalArgumentException
	 *             When the bean cannot be converted into XML.
	 */
	public String toXmlString(Bean aBean, boolean addXmlDeclaration) {
		// Writes under "fullscreenZone"; unlike the layout converter no name mappers are set, so
		// default bean property names are used.
		assert aBean instanceof FullscreenZoneBean : "The bean must be a FullscreenZoneBean";

		StringWriter writer = null;
		BeanWriter beanWriter = null;

		writer = new StringWriter();
		if (addXmlDeclaration) {
			writer.write("<?xml version=\"1.0\"?>\n"); //$NON-NLS-1$
		}
		beanWriter = getBeanWriter(writer);

		// Writes the primitive attributes instead of elements
		beanWriter.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);

		// Avoid to write IDREF and ID
		beanWriter.getBindingConfiguration().setMapIDs(false);

		try {
			beanWriter.write(FullscreenZoneBean.TAG, aBean);
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage()); //$NON-NLS-1$
		} catch (IOException e) {
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage()); //$NON-NLS-1$
		} catch (SAXException e) {
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage()); //$NON-NLS-1$
		}

		return writer.toString();
	}


	/**
	 * Parses a fullscreenZone bean.
	 * 
	 * @param text
	 *            the XML to parse, representing a fullscreenZone bean.
	 * @return A {@link FullscreenZoneBean} instance associated to the given
	 *         fullscreenZone XML text.
	 * @throws XmlParserException
	 */
	public Bean parse(String text) throws XmlParserException {
		StringReader reader = null;
		Bean bean = null;

		reader = new StringReader(text);
		try {
			BeanReader beanReader = new BeanReader();
			// Reads the primitive attributes instead of elements
			beanReader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);

			// Avoid mapping IDREF and ID
			beanReader.getBindingConfiguration().setMapIDs(false);

			// We must register the bean to convert it
			try {
				// The bean is registered under its tag so the root element maps to it;
				// RealCoordinates is registered for the position and dimension children.
				beanReader.registerBeanClass(FullscreenZoneBean.TAG, FullscreenZoneBean.class);
				beanReader.registerBeanClass(RealCoordinates.class);
			} catch (IntrospectionException e) {
				// Failure is only logged and parsing still runs.
				log.error("Cannot create FullscreenZoneBeanXmlConverter", e);
			}

			// Throws ClassCastException if the root maps to RealCoordinates instead.
			bean = (FullscreenZoneBean) beanReader.parse(reader);
			beanReader.clear();

			if (bean == null) {
				throw new XmlParserException("parse - Cannot parse the String to a Bean."); //$NON-NLS-1$
			}
		} catch (IOException e) {
			throw new XmlParserException("parse - An i/o error occured while parsing the bean.", e); //$NON-NLS-1$
		} catch (SAXException e) {
			throw new XmlParserException("parse - Cannot parse the bean.", e); //$NON-NLS-1$
		}

		return bean;
	}

}

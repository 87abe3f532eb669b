package com.briberia.monako.data.bean.display;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;

import java.awt.Dimension;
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
 * Handles all the conversion process to transform a bean to and from XML
 * representation based on the BeanWriter and the BeanReader utilities
 * from the Betwixt Apache framework. 
 *
 */
public final class DisplayModelBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {
	
	/**
	 * This log receives parser setup failures in parse, which are logged rather than thrown.
	 */
	private static final Log log = LogFactory.getLog(DisplayModelBeanXmlConverter.class);

	/**
	 * Transform the bean to an XML representation. The bean must be of type
	 * <code>com.briberia.monako.data.bean.display.DisplayModelBean</code>. Moreover, this
	 * method will append the XML header to the resulting XML string.
	 * @param bean The bean to transform in a string.
	 * @return The corresponding string in XML format.
	 */
	public String toXmlString(Bean bean) {
		// This overload always writes the XML declaration.
		return this.toXmlString(bean, true);
	}

	/**
	 * Transform the bean to an XML representation. The bean must be of type
	 * <code>com.briberia.monako.data.bean.display.DisplayModelBean</code>.
	 * @param bean The bean to transform in a string.
	 * @param appendHeader Decides if the XML header should be added (true) to
	 * 	resulting XML string or not.
	 * @return The corresponding string in XML format.
	 */
	public String toXmlString(Bean bean, boolean appendHeader) {
		// Check that the bean is a DisplayModelBean
		assert bean instanceof DisplayModelBean : "The bean must be a DisplayModelBean";
		
		
		BeanWriter beanWriter = null;
		StringWriter writer = null;
		writer = new StringWriter();
		
        // The declaration goes into the writer before Betwixt writes anything, so it comes first
        // in the output.
        if (appendHeader) {
            writer.write("<?xml version=\"1.0\"?>\n");
        }
        
		// create a writer to output the bean to a string
		beanWriter = this.getBeanWriter(writer);
		// Primitive properties, such as the two resolutions, are written as attributes rather than
		// child elements. parse sets the same option so that a round trip reads them back.
		beanWriter.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);

		// Don't use IDs.
		beanWriter.getBindingConfiguration().setMapIDs(false);
        // This gives the root class the element name "displayModel", matching the name passed to
        // write below.
        beanWriter.getXMLIntrospector().getConfiguration().setElementNameMapper(
                                DisplayModelNameMapper.getInstance());
        
		// Write the bean to an xml string.
		try {
			beanWriter.write("displayModel", bean);
			return writer.toString();
			
		} catch (IntrospectionException e) {
			// Checked writer failures are rethrown unchecked with only the message, so the
			// original stack trace is lost.
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean "
					+ "into XML: " + e.getMessage());
		} catch (IOException e) {
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean "
					+ "into XML: " + e.getMessage());
		} catch (SAXException e) {
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean "
					+ "into XML: " + e.getMessage());
		}
		
	}

	/**
	 * Convert a given xml document to a <code>
	 * com.briberia.monako.data.bean.display.DisplayModelBean</code> object.
	 * @param xmlDocument String XML document as string.
	 * @return Bean A bean representing the xml document. Must be cast
	 * to a <code>com.briberia.monako.data.bean.display.DisplayModelBean</code> object.
	 * @throws XmlParserException
	 */
	public Bean parse(String xmlDocument) throws XmlParserException {
		DisplayModelBean displayModelBean = null;
		BeanReader beanReader = null;
		StringReader reader = null;
		
		// A null document is not checked before it is handed to the reader.
		reader = new StringReader(xmlDocument);

		try {
			beanReader = new BeanReader();
			// Do not resolve external entities.
			try {
				// Setting these features keeps the parser from resolving external entities. If the
				// parser rejects them, the error is only logged and parsing goes on without the
				// guard.
				beanReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				beanReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException | SAXException e) {
				log.error(e);
			}
			beanReader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
			// Don't use IDs.
			beanReader.getBindingConfiguration().setMapIDs(false);

			beanReader.getXMLIntrospector().getConfiguration().setElementNameMapper(
				DisplayModelNameMapper.getInstance());
			
			// register classes for parsing
			try {
				// A registration failure is only logged, so parse may then return null and end in
				// the XmlParserException below.
				beanReader.registerBeanClass(DisplayModelBean.class);
				// Dimension is registered alongside the bean, although the size field is declared
				// as RealCoordinates.
				beanReader.registerBeanClass(Dimension.class);
			} catch (IntrospectionException e) {
				log.error(e);
			}
			
			// The result is cast to DisplayModelBean. A document whose root maps to another type
			// throws ClassCastException, which is not wrapped in XmlParserException.
			displayModelBean = (DisplayModelBean) beanReader.parse(reader);
			beanReader.clear();
			
			if (displayModelBean == null) {
				throw new XmlParserException("parse - Cannot parse the "
						+ "String to a Bean.");
			}
			
			return displayModelBean;
		} catch (IOException e) {
			throw new XmlParserException("parse - An i/o error occured while "
					+ "parsing the bean.", e);
		} catch (SAXException e) {
			throw new XmlParserException("parse - Cannot parse the bean.", e);
		}
	}
	
}

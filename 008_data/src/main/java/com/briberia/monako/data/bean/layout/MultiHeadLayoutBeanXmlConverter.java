package com.briberia.monako.data.bean.layout;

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

public final class MultiHeadLayoutBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {


	private static final Log log = LogFactory.getLog(MultiHeadLayoutBeanXmlConverter.class);

	
	/**
	 * XML renderer.
	 */
	public MultiHeadLayoutBeanXmlConverter() {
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
		assert aBean instanceof MultiHeadLayoutBean : "The bean must be a MultiHeadLayoutBean";

		StringWriter writer = null;
		BeanWriter beanWriter = null;

		writer = new StringWriter();
		if (addXmlDeclaration) {
			writer.write("<?xml version=\"1.0\"?>\n"); //$NON-NLS-1$
		}

		// Settings must be applied before write; the name mappers decide the element and attribute
		// names, so parse has to use the same mapper to read back what is written here.
		beanWriter = getBeanWriter(writer);
		// Writes the primitive attributes instead of elements
        beanWriter.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);

		// Avoid to write IDREF and ID
        beanWriter.getBindingConfiguration().setMapIDs(false);
        
        // Do not wrap the elements of a collection...
        beanWriter.getXMLIntrospector().getConfiguration().setWrapCollectionsInElement(false);        
        
        // ... but map the java attibute to xml Element
        beanWriter.getXMLIntrospector().getConfiguration().setElementNameMapper(LayoutNameMapper.getInstance());
        beanWriter.getXMLIntrospector().getConfiguration().setAttributeNameMapper(LayoutNameMapper.getInstance());

		try {
			// The root element is named "layout"; all three checked failures become
			// IllegalArgumentException carrying only the message.
			beanWriter.write(MultiHeadLayoutBean.BEAN_TAG, aBean);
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
	 * Parses a layout bean.
	 * 
	 * @param text
	 *            the XML to parse, representing a layout bean.
	 * @return A {@link MultiHeadLayoutBean} instance associated to the given
	 *         layout XML text.
	 * @throws XmlParserException
	 */
	public Bean parse(String text) throws XmlParserException {
		StringReader reader = null;
		Bean bean = null;

		reader = new StringReader(text);
		try {
			// A new reader per call, so registrations do not leak between parses.
			BeanReader beanReader = new BeanReader();
			            
            // Reads the primitive attributes instead of elements
            beanReader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
                        
            // Avoid mapping IDREF and ID
            beanReader.getBindingConfiguration().setMapIDs(false);
            
            // Do not wrap the elements of a collection...
            beanReader.getXMLIntrospector().getConfiguration().setWrapCollectionsInElement(false);        
            
            // ... but map the java attribute to xml Element name
            beanReader.getXMLIntrospector().getConfiguration().setElementNameMapper(LayoutNameMapper.getInstance());
            beanReader.getXMLIntrospector().getConfiguration().setAttributeNameMapper(LayoutNameMapper.getInstance());

			// We must register the bean to convert it
			try {
				// Registration failure is only logged; parsing then goes on and will likely return
				// null or throw below.
				beanReader.registerBeanClass(MultiHeadLayoutBean.class);
				beanReader.registerBeanClass(SingleHeadLayout.class);
			} 
            catch (IntrospectionException e) {
				log.error(e);
			}

			// The cast throws ClassCastException if the root maps to another registered class,
			// such as a bare SingleHeadLayout.
			bean = (MultiHeadLayoutBean) beanReader.parse(reader);
			
			beanReader.clear();

			// Null means no registered root element matched the text.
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

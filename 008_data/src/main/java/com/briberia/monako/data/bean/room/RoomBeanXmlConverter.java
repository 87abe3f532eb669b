package com.briberia.monako.data.bean.room;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.StringWriter;

import org.apache.commons.betwixt.AttributeDescriptor;
import org.apache.commons.betwixt.ElementDescriptor;
import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.commons.betwixt.strategy.ValueSuppressionStrategy;
import org.xml.sax.SAXException;

/**
 * Serializes or parses a monako {@link RoomBean} to/from XML.
 * 
 */
public final class RoomBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {

	/**
	 * XML renderer.
	 */
	public RoomBeanXmlConverter() {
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
		assert aBean instanceof RoomBean : "The bean must be an RoomBean"; //$NON-NLS-1$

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

        // never write the localFrame attribute
        beanWriter.getBindingConfiguration().setValueSuppressionStrategy(new ValueSuppressionStrategy() {
            
        	// Drops every attribute named localFrame whatever its value; all other attributes and
        	// elements follow the default rule.
        	public boolean suppressAttribute(AttributeDescriptor attributeDescriptor, String value) {
        		if(attributeDescriptor.getQualifiedName().equals("localFrame"))
        		{
        			return true;
        		}

        		return DEFAULT.suppressAttribute(attributeDescriptor, value);
        	}

        	public boolean suppressElement(ElementDescriptor elementDescriptor, String namespaceURI, String localName, String qName, Object object) {
        		return DEFAULT.suppressElement(elementDescriptor, namespaceURI, localName, qName, object);
        	}
        });
				
		try {
			// The root element is "room"; checked failures become IllegalArgumentException with
			// the message only.
			beanWriter.write("room", aBean);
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
	 * Parses a room bean.
	 * 
	 * @param text
	 *            the XML to parse, representing a room bean.
	 * @return A {@link RoomBean} instance associated to the given room
	 *         XML text.
	 * @throws XmlParserException
	 */
    public Bean parse(String text) throws XmlParserException {
		// Parsing is done by RoomParser, not betwixt; overlapping heads in the result are then
		// moved apart, so the returned positions may differ from the XML.
		RoomBean room = new RoomParser().processConfiguration(text);
		
		// updates all the positions if there is an intersection (== wrong positioning from the beginning)
		if (room != null) {
		    room.validateHeadPosition();
		}
		
        return room;
	}
}

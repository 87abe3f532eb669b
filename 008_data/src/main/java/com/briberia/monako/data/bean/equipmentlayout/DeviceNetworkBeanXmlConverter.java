package com.briberia.monako.data.bean.equipmentlayout;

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
 * Handles all the conversion process to transform a bean to and from XML
 * representation based on the BeanWriter and the BeanReader utilities
 * from the Betwixt Apache framework.
 * 
 */ 
public final class DeviceNetworkBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {
    
    /** Log facility. */
    private static final Log log = LogFactory.getLog(DeviceNetworkBeanXmlConverter.class); 
	
    /** The xml root element. */
    public static final String DEVICE_NETWORK_TAG = "device-network";
    
	/**
	 * Transform the bean to an XML representation. The bean must be of type
	 * <code>DeviceNetworkBean</code>.
	 * @param bean The bean to transform in a string.
	 * @param appendHeader Decides if the XML header should be added (true) to
	 * 	resulting XML string or not.
	 * @return The corresponding string in XML format.
	 */
	public String toXmlString(Bean bean, boolean appendHeader) {
		// Check that the bean is a DeviceNetworkBean
		assert bean instanceof DeviceNetworkBean : "The bean must be a DeviceNetworkBean";
		
		
		BeanWriter beanWriter = null;
		StringWriter writer = null;
		
		writer = new StringWriter();
		
		// create a writer to output the bean to a string
		try {
			// The XML declaration is written after the writer is configured but before the bean is
			// written, so it still comes first.
			beanWriter = this.getBeanWriter(writer);
			beanWriter.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
			// Don't use IDs.
			beanWriter.getBindingConfiguration().setMapIDs(false);
			
            if (appendHeader) {
                // This declaration ends with a newline, unlike the one the equipment layout
                // converter writes.
                writer.write("<?xml version=\"1.0\"?>\n");
            }		       
			// Write the bean to an xml string.
			beanWriter.write(DeviceNetworkBeanXmlConverter.DEVICE_NETWORK_TAG, bean);
			return writer.toString();
			
		} catch (IntrospectionException e) {
			// Checked writer failures become IllegalArgumentException, keeping only the message.
			throw new IllegalArgumentException("toXmlString - Unable to " +
					"transform the bean into XML: " + e.getMessage());
		} catch (IOException e) {
			throw new IllegalArgumentException("toXmlString - Unable to " +
					"transform the bean into XML: " + e.getMessage());
		} catch (SAXException e) {
			throw new IllegalArgumentException("toXmlString - Unable to " +
					"transform the bean into XML: " + e.getMessage());
		}
		
	}

	/**
	 * Convert a given xml document to a <code>
	 * DeviceNetworkBean</code> object.
	 * @param xmlDocument String XML document as string.
	 * @return Bean A bean representing the xml document. Must be cast
	 * to a <code>DeviceNetworkBean</code> object.
	 * @throws XmlParserException
	 */
	public Bean parse(final String xmlDocument) throws XmlParserException {
		DeviceNetworkBean deviceNetworkBean = null;
		BeanReader beanReader = null;
		StringReader reader = null;
		
		try {
		    reader = new StringReader(xmlDocument);
			beanReader = new BeanReader();
			// Do not resolve external entities.
			try {
				// Setting these features keeps the parser from resolving external entities. If the
				// parser does not support them, the failure is only logged.
				beanReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				beanReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException | SAXException e) {
				log.error(e);
			}
			beanReader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
			// Don't use IDs.
			beanReader.getBindingConfiguration().setMapIDs(false);

			// register classes for parsing
			try {
			    // The root tag is bound explicitly because no name mapper is set here. It must
			    // match DEVICE_NETWORK_TAG as used by toXmlString.
			    beanReader.registerBeanClass(DeviceNetworkBeanXmlConverter.
			            DEVICE_NETWORK_TAG, DeviceNetworkBean.class);
				beanReader.registerBeanClass(LinkBean.class);
			} catch (IntrospectionException e) {
				log.error(e);
			}
			
			deviceNetworkBean = (DeviceNetworkBean) beanReader.parse(reader);
			
			beanReader.clear();
			
			// A null result from the parser falls through to the exception thrown after the try
			// block.
			if (deviceNetworkBean != null) {
			    return deviceNetworkBean;
			}
		} catch (IOException e) {
			throw new XmlParserException("parse - An i/o error occured while "
					+ "parsing the bean.", e);
		} catch (SAXException e) {
			throw new XmlParserException("parse - Cannot parse the bean.", e);
		}
		
		throw new XmlParserException("parse - Cannot parse the String to a Bean.");
	}

}

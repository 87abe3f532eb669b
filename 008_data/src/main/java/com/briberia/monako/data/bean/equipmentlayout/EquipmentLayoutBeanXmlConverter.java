/*
 * Converts an EquipmentLayoutBean tree to XML and back. Writing goes through a Betwixt BeanWriter
 * that takes its element names from EquipmentLayoutNameMapper and writes simple properties as
 * attributes. Parsing uses an Apache Commons Digester whose rules, keyed by element path, rebuild
 * the tree from equipment-layout through device-model, cluster-layout, frame-layout and
 * slot-layout down to card-model. The parse rules' addSetProperties calls read back the attributes
 * the writer emits, so a change to the XML form on one side needs the matching change on the
 * other. After parsing, a top-level device model id equal to INVALID_OLD_KX_ID is replaced by
 * VALID_GENERIC_KX_ID.
 */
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

import org.apache.commons.betwixt.XMLIntrospector;
import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

/**
 * Handles all the conversion process to transform a bean to and from XML
 * representation based on the BeanWriter utility from the Betwixt Apache
 * framework and the Digester from Apache Commons.
 */
public final class EquipmentLayoutBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter {
    
    /**
     * Compared case-sensitively against the parsed top-level device model id only; frame and card
     * models keep their ids as read.
     */
    public static final String INVALID_OLD_KX_ID = "KX";
    public static final String VALID_GENERIC_KX_ID = "KXFR7";
    
    private static EquipmentLayoutBeanXmlConverter instance;
    
    /**
     * Creates the shared converter on the first call; every later call returns that same object.
     */
    public static EquipmentLayoutBeanXmlConverter getInstance() {
        if (instance == null) {
            instance = new EquipmentLayoutBeanXmlConverter();
        }
        return instance;
    }
    
	/**
	 * Transform the bean to an XML representation. The bean must be of type
	 * <code>EquipmentLayoutBean</code>.
	 * @param bean The bean to transform in a String.
	 * @param appendHeader Decides if the XML header should be added (true) to
	 * 	resulting XML string or not.
	 * @return The corresponding String in XML format.
	 */
	public String toXmlString(final Bean bean, final boolean appendHeader) {

		BeanWriter beanWriter = null;
		StringWriter writer = null;
		
		writer = new StringWriter();
		
		// The declaration goes into the StringWriter before the BeanWriter writes anything, so it
		// comes before the root element; it is written without a trailing line break.
		if (appendHeader) {
		    writer.write("<?xml version='1.0' ?>");
		}
		// create a writer to output the bean to a string
		beanWriter = getBeanWriter(writer);
		XMLIntrospector introspector = beanWriter.getXMLIntrospector();
		// With attributes for primitives on, simple-valued properties become attributes of their
		// element rather than child elements, which is the form that addSetProperties in parse
		// reads back.
		introspector.getConfiguration().setAttributesForPrimitives(true);
		
		// Don't use IDs.
		beanWriter.getBindingConfiguration().setMapIDs(false);
		
		// Maps bean class names to hyphenated tag names, for example FrameLayoutBean to
		// frame-layout, so the written tags match the paths registered in parse.
		introspector.getConfiguration().setElementNameMapper(EquipmentLayoutNameMapper.getInstance());
		
		// Write the bean to an xml String.
		try {
			// The root is named by EQUIPMENT_LAYOUT_TAG, the same root that the parse paths start
			// from; output written under another root name would not parse back.
			beanWriter.write(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG, bean);
			return writer.toString();
		} catch (IntrospectionException e1) {
            // Checked write failures are rethrown unchecked, keeping only the cause's message and
            // not the cause itself.
            throw new IllegalArgumentException("toXmlString - Unable to " +
                    "transform the bean into XML: " + e1.getMessage());
        } catch (IOException e1) {
            throw new IllegalArgumentException("toXmlString - Unable to " +
                    "transform the bean into XML: " + e1.getMessage());
        } catch (SAXException e1) {
            throw new IllegalArgumentException("toXmlString - Unable to " +
                    "transform the bean into XML: " + e1.getMessage());
        }
	}

	/**
	 * Convert a given xml document to a <code>
	 * EquipmentLayoutBean</code> object.
	 * @param xmlDocument String XML document as String.
	 * @return Bean A bean representing the xml document. Must be cast
	 * to a <code>EquipmentLayoutBean</code> object.
	 * @throws XmlParserException
	 */
	public Bean parse(final String xmlDocument) throws XmlParserException {
		EquipmentLayoutBean equipmentLayoutBean = null;
		StringReader reader = null;
		
		reader = new StringReader(xmlDocument);

		try {
		    // A new Digester on each call means rules and object stacks never carry over between
		    // parses.
		    Digester digester = new Digester();
		
		    //
		    // configure digester
	        //
	        digester.setValidating(false);
	        // Do not resolve external entities.
	        try {
	            // External entities are switched off before parsing; if the parser rejects a
	            // feature, the exception is swallowed and parsing goes on.
	            digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (ParserConfigurationException | SAXException e) {
	            // Features not supported by the parser; parsing goes on without them.
	        }
	        
	        
	        // equipment-layout
	        digester.addObjectCreate(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG, 
	        		EquipmentLayoutBean.class);
	        // Attributes of the root element are copied into same-named bean properties.
	        digester.addSetProperties(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG);
	        
	        // equipment-layout/device-model
	        digester.addObjectCreate(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.DEVICE_MODEL_TAG, DeviceModelBean.class);
	        digester.addSetProperties(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.DEVICE_MODEL_TAG);
	        // When device-model closes, the DeviceModelBean on top of the stack is passed to
	        // setDeviceModel on the object beneath it, here the EquipmentLayoutBean.
	        digester.addSetNext(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.DEVICE_MODEL_TAG, "setDeviceModel", 
	                DeviceModelBean.class.getName());
	        
	        // equipment-layout/cluster-layout
	        digester.addObjectCreate(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG, 
	                ClusterLayoutBean.class);
	        digester.addSetProperties(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG);
	        digester.addSetNext(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG, "setClusterLayout", 
	                ClusterLayoutBean.class.getName());
	        
	        // cluster-layout/frame-layouts/frame-layout
	        digester.addObjectCreate(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG 
	                + "/" + "frame-layouts" + "/" + EquipmentLayoutLexical.FRAME_LAYOUT_TAG, FrameLayoutBean.class);
	        // The frame-layouts wrapper must be in the path; a frame-layout placed directly under
	        // cluster-layout matches no rule and is not built.
	        digester.addSetProperties(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG 
	                + "/" + "frame-layouts" + "/" + EquipmentLayoutLexical.FRAME_LAYOUT_TAG);
	        // Each closed frame-layout is appended through addFrameLayout, so frames keep document
	        // order and duplicates are kept.
	        digester.addSetNext(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG 
	                + "/" + "frame-layouts" + "/" + EquipmentLayoutLexical.FRAME_LAYOUT_TAG, "addFrameLayout", 
	                FrameLayoutBean.class.getName());
	        
	        // cluster-layout/frame-layouts/frame-layout/device-model
	        digester.addObjectCreate(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG 
	                + "/" + "frame-layouts" + "/" + EquipmentLayoutLexical.FRAME_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.DEVICE_MODEL_TAG, DeviceModelBean.class);
	        digester.addSetProperties(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG 
	                + "/" + "frame-layouts" + "/" + EquipmentLayoutLexical.FRAME_LAYOUT_TAG  
	                + "/" + EquipmentLayoutLexical.DEVICE_MODEL_TAG);
	        // This tag is the same as the root's device-model but sits on a longer path, so this
	        // rule hands the bean to the frame's setDeviceModel and not the root's.
	        digester.addSetNext(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG 
	                + "/" + "frame-layouts" + "/" + EquipmentLayoutLexical.FRAME_LAYOUT_TAG  
	                + "/" + EquipmentLayoutLexical.DEVICE_MODEL_TAG, "setDeviceModel", 
	                DeviceModelBean.class.getName());
	        
	        // cluster-layout/frame-layouts/frame-layout/slot-layouts/slot-layout
	        digester.addObjectCreate(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG 
	                + "/" + "frame-layouts" + "/" + EquipmentLayoutLexical.FRAME_LAYOUT_TAG 
	                + "/" + "slot-layouts" + "/" + EquipmentLayoutLexical.SLOT_LAYOUT_TAG, SlotLayoutBean.class);
	        digester.addSetProperties(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG 
	                + "/" + "frame-layouts" + "/" + EquipmentLayoutLexical.FRAME_LAYOUT_TAG  
	                + "/" + "slot-layouts" + "/" + EquipmentLayoutLexical.SLOT_LAYOUT_TAG);
	        // Slots are appended to the enclosing frame in document order through addSlotLayout.
	        digester.addSetNext(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG 
	                + "/" + "frame-layouts" + "/" + EquipmentLayoutLexical.FRAME_LAYOUT_TAG  
	                + "/" + "slot-layouts" + "/" + EquipmentLayoutLexical.SLOT_LAYOUT_TAG, 
	                "addSlotLayout", SlotLayoutBean.class.getName());
	        
	        // cluster-layout/frame-layouts/frame-layout/slot-layouts/slot-layout/card-model
	        digester.addObjectCreate(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG 
	                + "/" + "frame-layouts" + "/" + EquipmentLayoutLexical.FRAME_LAYOUT_TAG 
	                + "/" + "slot-layouts" + "/" + EquipmentLayoutLexical.SLOT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CARD_MODEL_TAG, DeviceModelBean.class);
	        digester.addSetProperties(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG 
	                + "/" + "frame-layouts" + "/" + EquipmentLayoutLexical.FRAME_LAYOUT_TAG  
	                + "/" + "slot-layouts" + "/" + EquipmentLayoutLexical.SLOT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CARD_MODEL_TAG);
	        // Card models are also built as DeviceModelBean and handed to the enclosing slot's
	        // setCardModel.
	        digester.addSetNext(EquipmentLayoutLexical.EQUIPMENT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CLUSTER_LAYOUT_TAG 
	                + "/" + "frame-layouts" + "/" + EquipmentLayoutLexical.FRAME_LAYOUT_TAG  
	                + "/" + "slot-layouts" + "/" + EquipmentLayoutLexical.SLOT_LAYOUT_TAG 
	                + "/" + EquipmentLayoutLexical.CARD_MODEL_TAG, "setCardModel", 
	                DeviceModelBean.class.getName());

			// Digester returns the first object it pushed, the EquipmentLayoutBean. It returns
			// null when the root element was not equipment-layout.
			equipmentLayoutBean = (EquipmentLayoutBean) digester.parse(reader);
			
			// Check if the bean still have the old "KX" id replaces it by the now
			// generic "KXFR7" name.
			if ((equipmentLayoutBean != null) && (equipmentLayoutBean.getDeviceModel() != null) && 
					(INVALID_OLD_KX_ID.equals(equipmentLayoutBean.getDeviceModel().getId())) ) {
				// Example: a top-level device model with id "KX" leaves parse with id "KXFR7",
				// while an id of "kx" or "KXFR7" stays as it was.
				equipmentLayoutBean.getDeviceModel().setId(VALID_GENERIC_KX_ID);
			}
			
			// Clears whatever is left on the Digester's stacks once the result is held.
			digester.clear();
			
			// A null result becomes an XmlParserException, so callers never get null back.
			if (equipmentLayoutBean == null) {
				throw new XmlParserException("parse - Cannot parse the String to a Bean.");
			}
			
			return equipmentLayoutBean;
		} catch (IOException e) {
			// I/O and SAX failures are wrapped with their cause kept, unlike the message-only
			// wrapping in toXmlString.
			throw new XmlParserException("parse - An i/o error occured while "
					+ "parsing the bean.", e);
		} catch (SAXException e) {
			throw new XmlParserException("parse - Cannot parse the bean.", e);
		}
	}
	
}

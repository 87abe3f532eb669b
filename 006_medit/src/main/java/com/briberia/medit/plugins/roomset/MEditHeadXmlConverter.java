package com.briberia.medit.plugins.roomset;

import com.briberia.commons.generic.RealCoordinates;
import com.briberia.medit.data.ResolutionSettingsUUID;
import com.briberia.medit.plugins.common.DimensionFormatType;
import com.briberia.medit.plugins.common.DimensionFormatTypeConverter;
import com.briberia.medit.plugins.common.HeadInfo;
import com.briberia.medit.util.MEditDimension;
import com.briberia.monako.data.bean.XmlParserException;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.betwixt.XMLIntrospector;
import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * Utility class used to transform a MEditHead into XML or the way around. The bean is registerd in the betwixt framework
 */
public class MEditHeadXmlConverter
{
	/**
	 * The reader is shared and reused, so parse is not safe for concurrent calls on one converter
	 * instance.
	 */
	private static final Log log = LogFactory.getLog(MEditHeadXmlConverter.class);
	
	/** Instance of a reader used to read XML files, which is reset and reused at each time */
	private final BeanReader reader = new BeanReader();
	
	/** The Betwixt root tag for an MEditHead */
	public static final String HEAD_TAG = "MEditHead";
	
	/**
	 * Constructor
	 */
	public MEditHeadXmlConverter()
	{
		// Registers the converters
		ConvertUtils.register(new HeadRotationConverter(), HeadRotation.class);
		// ConvertUtils registration is global and static, so each new converter re-registers these
		// for the whole JVM.
		ConvertUtils.register(new DimensionFormatTypeConverter(), DimensionFormatType.class);
		ConvertUtils.register(new ResolutionSettingsUUIDConverter(), ResolutionSettingsUUID.class);

		// Sets its properties
		XMLIntrospector xmlIntrospector = reader.getXMLIntrospector();

		// Sets the attributes for primitive
		xmlIntrospector.getConfiguration().setAttributesForPrimitives(true);
		// Turning off ID mapping stops Betwixt from adding id/idref attributes. The writer sets
		// the same value so its output matches what this reader expects.
		reader.getBindingConfiguration().setMapIDs(false);
		xmlIntrospector.getConfiguration().setTypeBindingStrategy(MEditHeadTypeBindingStrategy.getInstance());

		// Disables the resolution of external entities
		try
		{
			// External entity resolution is turned off for both general and parameter entities, so
			// parsed head XML cannot pull in outside files or URLs. A parser that rejects the
			// feature only logs the failure, and parsing goes on with its default behaviour.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e)
		{
			log.error(e);
		}

		// Registers the bean class
		try
		{
			// The registration order puts the referenced types before MEditHead. A failure is only
			// logged, leaving the reader partly configured.
			reader.registerBeanClass(ResolutionSettingsUUID.class);
			reader.registerBeanClass(RealCoordinates.class);
			reader.registerBeanClass(MEditHead.class);
			reader.registerBeanClass(HeadRotation.class);
			reader.registerBeanClass(MEditDimension.class);
			reader.registerBeanClass(DimensionFormatType.class);
		}
		catch (IntrospectionException e)
		{
			log.error(e);
		}
	}
	
	/**
	 * Serializes the given bean into string
	 * @param beanObject The bean to serialize
	 * @return The serialized bean
	 */
	public String toXmlString(Object beanObject)
	{
		// First checks the object's type
		assert (beanObject instanceof MEditHead) : "The object must be an MEditHead";
		
		// Local variables
		String xmlString = null;
		
		// Instantiates the string writer
		StringWriter stringWriter = new StringWriter();
		
		// Instantiates the bean writer
		BeanWriter writer = new BeanWriter(stringWriter);

		// Configures the writer's introspector
		XMLIntrospector xmlIntrospector = writer.getXMLIntrospector();

		// Sets the attributes for primitive
		xmlIntrospector.getConfiguration().setAttributesForPrimitives(true);
		// The writer repeats the reader's settings, so the written XML round-trips through parse.
		writer.getBindingConfiguration().setMapIDs(false);
		xmlIntrospector.getConfiguration().setTypeBindingStrategy(MEditHeadTypeBindingStrategy.getInstance());

		// Runs the serialization and returns the value
		try
		{
			// Writes the head
			writer.write(HEAD_TAG, beanObject);
			
			// Gets the content string
			xmlString = stringWriter.toString();
		}
		catch (IntrospectionException ex)
		{
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + ex.getMessage());
		}
		catch (IOException ex)
		{
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + ex.getMessage());
		}
		catch (SAXException ex)
		{
			throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + ex.getMessage());
		}

		// Returns the resulting string
		return xmlString;
	}

	/**
	 * Parses the given xml string and returns the resulting MEditHead
	 * @param xmlString an xml string
	 * @return The parsed MEditHead
	 * @throws XmlParserException if the string cannot be read or parsed
	 */
	public MEditHead parse(String xmlString) throws XmlParserException
	{
		MEditHead beanObject = null;
		
		try
		{
			StringReader stringReader = new StringReader(xmlString);
			// Resets the reader
			reader.clear();
			// The cast throws ClassCastException if the root element maps to another registered
			// class. A null xmlString makes the StringReader constructor throw
			// NullPointerException before clear runs.
			beanObject = (MEditHead) reader.parse(stringReader);
		}
		catch (IOException ex)
		{
			throw new XmlParserException("parse - Unable to load model file: " + ex.getMessage());
		}
		catch (SAXException ex)
		{
			throw new XmlParserException("parse - Unable to parse model file: " + ex.getMessage());
		}
		
		return beanObject;
	}
	
	/**
	 * Test method
	 * @param args unused
	 */
	public static void main(String[] args)
	{
		// Creates a dummy head
		MEditHead head = new MEditHead();

		// Sets its head info
		head.setHeadInfo(new HeadInfo(2,2));

		// Sets its size
		MEditDimension width = new MEditDimension(100.0, DimensionFormatType.MM);
		// The units are mixed (millimetres and inches) to check that each dimension keeps its own
		// format type through the round trip.
		MEditDimension height = new MEditDimension(200.0, DimensionFormatType.INCH);
		head.setWidth(width);
		head.setHeight(height);
		head.setRotation(HeadRotation.CLOCKWISE_NINETY);
		
		// Creates a converter
		MEditHeadXmlConverter xmlConverter = new MEditHeadXmlConverter();
		String xmlString = xmlConverter.toXmlString(head);
		
		System.out.println(xmlString);
		
		try
		{
			head = xmlConverter.parse(xmlString);
			System.out.println(head);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

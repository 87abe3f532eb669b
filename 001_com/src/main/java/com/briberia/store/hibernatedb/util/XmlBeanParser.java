/*
 * Pulls the path and friendlyName attributes out of an XML string with a SAX parser. parse clears
 * both fields and hands the bytes to the parser, which calls startElement for each element; the
 * getters are read afterwards to get the result.
 */
package com.briberia.store.hibernatedb.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlBeanParser extends DefaultHandler {
	private SAXParserFactory spf;
	private SAXParser sp;
	
	private String path;
	private String name;
	
	public XmlBeanParser() throws ParserConfigurationException, SAXException {
		spf = SAXParserFactory.newInstance();
		// Do not resolve external entities
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sp = spf.newSAXParser();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		 // Values are taken from the first element that has either attribute; for example, a root
		 // with only path set still blocks any later friendlyName.
		 if (path == null && name == null) {
			 path = attrs.getValue("path");
			 name = attrs.getValue("friendlyName");
		 }		
	}
	
	public void parse (String xml) throws SAXException, IOException {
		ByteArrayInputStream inStream = new ByteArrayInputStream(xml.getBytes("UTF8"));
		// Resetting here lets one instance be reused for many documents; otherwise the guard in
		// startElement would keep the previous document's values.
		path = null;
		name = null;
		sp.parse(inStream, this);
	}	

	public static void main(String[] args) throws ParserConfigurationException, SAXException, IOException {
		XmlBeanParser parser = new XmlBeanParser();
		String xml = 
			"<?xml version=\"1.0\"?>\n" + 
			"<machine-config UUID=\"MachineConfigBeanSingleton\" beanType=\"monako.data.executive.machine\" friendlyName=\"machine-config\" path=\"/\" />";

		parser.parse(xml);
		// For the sample, this prints machine-config and /.
		System.out.println(parser.name + "  " + parser.path);
	}
	
	/**
	 * @return the friendly name
	 */
	public String getFriendlyName() {
		return name;
	}
	
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
}

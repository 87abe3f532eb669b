package com.briberia.monako.data.bean.executive;

import com.briberia.monako.data.bean.XmlParserException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

/**
 * Digester-based reader that maps a machine-config element and its attributes onto a
 * MachineConfigBean. One instance keeps Digester state, so one instance must not parse on two
 * threads at once.
 */
public class MachineConfigParser {

	private final Digester parser;

	/**
	 * Create the Digester based parser with rules.
	 */
	public MachineConfigParser() {
		parser = new Digester();
		parser.setValidating(false);
		// Do not resolve external entities in the parsed XML.
		try {
			// A failure to set either feature is only printed, and parsing then goes on with the
			// parser's default entity handling.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		final Class beanClass = MachineConfigBean.class;
		final String tag = "machine-config";
		parser.addObjectCreate(tag, beanClass);
		// Each attribute of machine-config is copied to the bean property of the same name.
		parser.addSetProperties(tag);
	}

	/**
	 * Parse the configuration to a MachineConfigBean.
	 *
	 * @param xml XML data for the configuration.
	 * @return A MachineConfigBean populated with the configuration.
	 * @throws XmlParserException if there is a problem reading, parsing the XML data.
	 */
	public MachineConfigBean processConfiguration(final String xml) throws XmlParserException {

		final StringReader strReader = new StringReader(xml);
		MachineConfigBean bean;

		// Clearing drops any stack left by an earlier parse on this instance.
		parser.clear();
		try {
			bean = (MachineConfigBean) parser.parse(strReader);
			// A document without a machine-config root creates no object, so Digester returns
			// null; that case is reported as a parse failure.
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

	/**
	 * Parse the contents of a file to a MachineConfigBean.
	 *
	 * @param file The File contains the configuration.
	 * @return A MachineConfigBean populated with configuration.
	 */
	public MachineConfigBean processConfiguration(final File file) {

		parser.clear();
		try {
			// Unlike the String overload, read and parse errors are printed and null is returned,
			// so callers must check for null.
			return (MachineConfigBean) parser.parse(file);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parse the contents of a file to a MachineConfigBean.
	 *
	 * @param url The Url for the file containing the configuration.
	 * @return A MachineConfigBean populated with configuration.
	 */
	public MachineConfigBean processConfiguration(final URL url) {

		parser.clear();
		try {
			// The stream opened from the URL is passed straight to Digester and never closed here.
			return (MachineConfigBean) parser.parse(url.openStream());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return null;
	}

}

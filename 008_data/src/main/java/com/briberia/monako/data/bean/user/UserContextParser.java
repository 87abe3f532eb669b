/*
 * Turns an XML string whose root element is UserContext into a UserContextBean using Commons
 * Digester rules. The constructor registers the rules once. The root element becomes the bean,
 * with its attributes copied onto its properties. Each RoomPreferences under userPreferences is
 * added to the bean through addRoomPreferences, each nested preference is added to its
 * RoomPreferences through addPreference, and each Permission under userRoomAccess is added through
 * addRoomAccess. processConfiguration reuses the one Digester field for every parse and turns
 * failures or a null result into XmlParserException.
 */
package com.briberia.monako.data.bean.user;

import com.briberia.monako.data.bean.XmlParserException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

public class UserContextParser {

	private final Digester parser = new Digester();

	public UserContextParser() {
		// Validation is off, so documents are not checked against a DTD or schema.
		parser.setValidating(false);
		// do not resolve external entities of the parsed documents
		try {
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException | SAXException e) {
			// parser does not support these features; keep its defaults
		}
		Class beanClass = UserContextBean.class;
		String rootPath = "UserContext";
		parser.addObjectCreate(rootPath, beanClass);
		parser.addSetProperties(rootPath);

		Class roomPreferencesClass = RoomPreferences.class;
		String roomPreferencesPath = rootPath + "/userPreferences/RoomPreferences";
		parser.addObjectCreate(roomPreferencesPath, roomPreferencesClass);
		parser.addSetProperties(roomPreferencesPath);
		// The SetNext rule attaches the new RoomPreferences to the object below it on the stack,
		// here the root bean, after its attributes are set.
		parser.addSetNext(roomPreferencesPath, "addRoomPreferences", roomPreferencesClass.getName());

		Class preferenceClass = RoomPreference.class;
		String preferencePath = roomPreferencesPath + "/preferences/preference";
		parser.addObjectCreate(preferencePath, preferenceClass);
		parser.addSetProperties(preferencePath);
		// The parent on the stack at this depth is the enclosing RoomPreferences, not the root
		// bean.
		parser.addSetNext(preferencePath, "addPreference", preferenceClass.getName());

		Class permissionClass = Permission.class;
		String permissionPath = rootPath + "/userRoomAccess/Permission";
		parser.addObjectCreate(permissionPath, permissionClass);
		parser.addSetProperties(permissionPath);
		parser.addSetNext(permissionPath, "addRoomAccess", permissionClass.getName());
	}

	/**
	 * Parses a given XML String into a {@link UserContextBean} using the
	 * Digester.
	 * 
	 * @param xmlString
	 *            the xml string
	 * @return the bean object
	 * @throws XmlParserException
	 */
	public UserContextBean processConfiguration(String xmlString) throws XmlParserException {
		UserContextBean object = null;

		StringReader xmlReader = new StringReader(xmlString);
		// Clearing drops any stack left by an earlier or failed parse, so the returned root
		// belongs to this document.
		parser.clear();
		try {

			object = (UserContextBean)parser.parse(xmlReader);
			// Digester returns null when no rule created a root object, for example when the root
			// element is not UserContext.
			if (object == null) {
				throw new XmlParserException("parse - Cannot parse the String to a Bean.");
			}
		} catch (IOException e) {
			throw new XmlParserException("parse - An i/o error occured while parsing the bean.", e);
		} catch (SAXException e) {
			throw new XmlParserException("parse - Cannot parse the bean.", e);
		}

		return object;
	}
}

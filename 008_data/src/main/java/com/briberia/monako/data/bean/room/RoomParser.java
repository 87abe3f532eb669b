/*
 * Turns a room XML string into a RoomBean through one Commons Digester whose rules are set once in
 * the constructor. The root room element becomes a RoomBean, and each heads/head element becomes a
 * HeadBean. A head's position and dimension become RealCoordinates objects. defaultRoomPreferences
 * and its nested preference entries become RoomPreferences and RoomPreference objects.
 * processConfiguration clears the digester, parses, and reports I/O errors, SAX errors and a
 * missing result as XmlParserException. The one digester instance is reused by every call, so
 * calls on the same parser should not overlap.
 */
package com.briberia.monako.data.bean.room;

import com.briberia.commons.generic.RealCoordinates;
import com.briberia.monako.data.bean.XmlParserException;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.user.RoomPreference;
import com.briberia.monako.data.bean.user.RoomPreferences;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

/**
 * Parser for the room configuration. It is very simple and always creates the
 * bean, except if an exception is thrown.
 */

public class RoomParser {

    private final Digester parser = new Digester();

    public RoomParser() {

        parser.setValidating(false);

        // If either feature cannot be set, the constructor still completes and parsing keeps the
        // underlying parser's default entity handling.
        try {
            // Keep external entities out of the parsed document
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException | SAXException e) {
            // The underlying parser does not support these features
        }

        // <room>

        final Class roomClass = RoomBean.class;
        final String roomPath = "room";
        parser.addObjectCreate(roomPath, roomClass);
        // Copies each attribute of the element onto the bean property of the same name; the same
        // rule is used at every path below.
        parser.addSetProperties(roomPath);

        // <room>
        //   <heads>
        //     <head>

        final Class headClass = HeadBean.class;
        final String headPath = roomPath + "/heads/head";
        parser.addObjectCreate(headPath, headClass);
        parser.addSetProperties(headPath);
        // When a head element closes, its HeadBean is passed to addHead on the object beneath it
        // on the digester stack, which is the RoomBean.
        parser.addSetNext(headPath, "addHead", headClass.getName());

        // <position>

        final Class positionClass = RealCoordinates.class;
        final String positionPath = headPath + "/position";
        parser.addObjectCreate(positionPath, positionClass);
        parser.addSetProperties(positionPath);
        // Position and dimension share one class and are told apart only by path, which decides
        // whether setPosition or setDimension is called on the HeadBean.
        parser.addSetNext(positionPath, "setPosition", positionClass.getName());

        // <dimension>

        final Class dimensionClass = RealCoordinates.class;
        final String dimensionPath = headPath + "/dimension";
        parser.addObjectCreate(dimensionPath, dimensionClass);
        parser.addSetProperties(dimensionPath);
        parser.addSetNext(dimensionPath, "setDimension", dimensionClass.getName());

        // <defaultRoomPreferences>

        final Class preferencesClass = RoomPreferences.class;
        final String preferencesPath = roomPath + "/defaultRoomPreferences";
        parser.addObjectCreate(preferencesPath, preferencesClass);
        parser.addSetProperties(preferencesPath);
        parser.addSetNext(preferencesPath, "setDefaultRoomPreferences", preferencesClass.getName());

        // <defaultRoomPreferences>
        //    <preferences>
        //      <preference>

        final Class preferenceClass = RoomPreference.class;
        final String preferencePath = preferencesPath + "/preferences/preference";
        parser.addObjectCreate(preferencePath, preferenceClass);
        parser.addSetProperties(preferencePath);
        // Each preference is added to the enclosing RoomPreferences object rather than to the
        // RoomBean.
        parser.addSetNext(preferencePath, "addPreference", preferenceClass.getName());

    }

    /**
     * Parse a xml string to a RoomBean.
     * @throws XmlParserException in case of a parsing error.
     */
    public RoomBean processConfiguration(final String xml)
            throws XmlParserException {

        // Prepare reader
        final StringReader xmlReader = new StringReader(xml);

        // Parser the input.
        parser.clear();
        RoomBean bean = null;

        try {
            // The digester returns the object created for the root element; since every rule is
            // anchored at room, a document with another root creates nothing and yields null.
            bean = (RoomBean) parser.parse(xmlReader);
        } catch (IOException e) {
            throw new XmlParserException(
                    "parse - An i/o error occured while parsing the bean.", e);
        } catch (SAXException e) {
            throw new XmlParserException(
                    "parse - Cannot parse the bean.", e);
        }

        if (bean == null) {
            throw new XmlParserException(
                    "parse - Cannot parse the String to a Bean.");
        }

        return bean;
    }

}

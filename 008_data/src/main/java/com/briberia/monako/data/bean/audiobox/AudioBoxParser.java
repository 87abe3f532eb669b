/*
 * Turns audiobox XML from a string, a file or a URL into an AudioBoxBean using Commons Digester.
 * The constructor registers the rules once. A root "audiobox" element creates the bean, and each
 * nested "audiobox/zerodBFS/zerodBFS" element creates a ZerodBFSBean that is handed to the bean's
 * addZerodBFS. Every processConfiguration call clears the shared Digester before it parses.
 */
package com.briberia.monako.data.bean.audiobox;

import com.briberia.monako.data.bean.XmlParserException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

/**
 * Parser class for Audiobox bean.
 */
public class AudioBoxParser {

    private final Digester parser;

    public AudioBoxParser() {
        // Initialiser le parser
        parser = new Digester();
        // With validation off, a document needs no DTD.
        parser.setValidating(false);

        // Refuse external entities
        try {
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (Exception e) {
            // Parser does not support these features; keep its defaults
        }

        // Gestion de la racine
        // ### AudioBoxBean ###
        String alias = "audiobox";
        parser.addObjectCreate(alias, AudioBoxBean.class);
        // Attributes are copied onto bean properties of the same name, so
        // toneGeneratorActive="true" calls setToneGeneratorActive(true).
        parser.addSetProperties(alias);

        // ### ZerodBFSBean ###
        alias = "audiobox/zerodBFS/zerodBFS";
        parser.addObjectCreate(alias, ZerodBFSBean.class);
        parser.addSetProperties(alias);

        // When a zerodBFS entry element ends, the entry is passed to addZerodBFS on the
        // AudioBoxBean beneath it on the stack, so entries are appended in document order.
        parser.addSetNext(alias, "addZerodBFS");
    }

    public AudioBoxBean processConfiguration(final String config) throws XmlParserException {
        StringReader reader = new StringReader(config);

        // All three overloads reuse this Digester, so its object stack is reset first.
        parser.clear();
        Object bean = null;
        AudioBoxBean result = null;
        try {
            // Parsing de la configuration
            bean = parser.parse(reader);
            // Digester returns the root object it created; if no audiobox root matched, nothing
            // was created and the result is null.
            if (bean == null) {
                throw new XmlParserException("parse - Cannot parse the String to a Bean.");
            }
            result = (AudioBoxBean) bean;
        }
        catch (IOException e) {
            throw new XmlParserException("parse - An i/o error occured while parsing the bean.", e);
        }
        catch (SAXException e) {
            throw new XmlParserException("parse - Cannot parse the bean.", e);
        }
        return result;
    }

    /**
     * Parse the session
     *
     * @param file session to parse
     */
    public AudioBoxBean processConfiguration(File file) {
        // Parser
        parser.clear();
        AudioBoxBean result = null;
        try {
            // Unlike the String overload, this one prints I/O and SAX failures and returns null.
            result = (AudioBoxBean) parser.parse(file);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parse the session
     *
     * @param url session to parse
     */
    public AudioBoxBean processConfiguration(URL url) {
        // Parser
        parser.clear();
        AudioBoxBean result = null;
        try {
            result = (AudioBoxBean) parser.parse(url.openStream());
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        return result;
    }
}

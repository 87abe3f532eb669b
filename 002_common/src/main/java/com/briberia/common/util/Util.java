/*
 * Parses the XML resource at a URL into a DOM document with document type declarations refused. It
 * opens the URL stream itself and closes it whether parsing succeeds or throws.
 */
package com.briberia.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Miscellaneous helpers.
 */
public class Util {

    private Util() {
    }

    /** Reads the XML document at the URL (no document type declarations). */
    public static Document parseXMLDocument(URL url) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // A document containing a DOCTYPE makes parse throw a SAXException. A factory that does
        // not know this feature makes setFeature throw ParserConfigurationException before the URL
        // is opened.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        InputStream in = url.openStream();
        try {
            return factory.newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
    }
}

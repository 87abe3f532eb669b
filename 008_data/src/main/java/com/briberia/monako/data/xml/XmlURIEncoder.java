package com.briberia.monako.data.xml;

import java.net.URI;

/**
 * Maps between XML data types and URIs whose scheme picks the type and whose path ends with the
 * entity name.
 */
public interface XmlURIEncoder {

    /**
     * Return the URI for the xml containing the data.
     * <p>
     * 
     * @param type
     *        The type of URI to generate.
     * @param elements
     *        The path elements.
     * @param noe
     *        The name of the entity (e.g. file name, component) - can be null.
     */
    public URI getXmlURI(XmlDataClassEnum type, String[] elements, String noe) throws XmlURIEncoderException;

    /**
     * Return the scheme used for the specified type of xml by the service.
     * <p>
     * 
     * @param type
     *        The type of xml data to check.
     */
    public String getScheme(XmlDataClassEnum type) throws XmlURIEncoderException;

    /**
     * Return the xml data type that corresponds to the specified URI
     * 
     * @param uri
     *        The uri to parse
     */
    public XmlDataClassEnum getXmlDataType(URI uri);

    /**
     * Return the path without the file/component name as an array.
     * 
     * @param uri
     */
    public String[] getPath(URI uri);

    /**
     * Return the file/component name.
     * 
     * @param uri
     */
    public String getFriendlyName(URI uri);

}

/*
 * Singleton XmlURIEncoder that maps URI schemes to XML data classes through schemeMap. getXmlURI
 * resolves the scheme with getScheme and joins the path elements and entity name into a path.
 * getXmlDataType, getPath and getFriendlyName take such a URI apart again.
 */
package com.briberia.monako.data.xml;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class XmlURIEncoderManager implements XmlURIEncoder {

    private static XmlURIEncoder instance = null;
    /**
     * Keys are scheme strings and values are XmlDataClassEnum instances, so finding the scheme for
     * a type needs a scan over the entries.
     */
    private Map schemeMap = new HashMap();
    private static final String URI_PATH_SEPARATOR = "/";

    /**
     * Only used internally to create the singleton.
     */
    private XmlURIEncoderManager() {}

    /**
     * Get the URI encoder.
     * 
     * @return the XML URI encoder.
     */
    public static XmlURIEncoder getURIEncoder() {
        if (instance == null) {
            instance = new XmlURIEncoderManager();
        }
        return instance;
    }

    public URI getXmlURI(XmlDataClassEnum type, String[] elements, String noe) throws XmlURIEncoderException {
        String scheme = getScheme(type);
        // Null or empty elements give no path prefix, so the path is just "/noe"; e.g. {"a","b"}
        // and "f" give "/a/b/f".
        String path = StringUtils.join(elements, URI_PATH_SEPARATOR);
        path = StringUtils.isEmpty(path) ? "" : URI_PATH_SEPARATOR + path;
        path = path + URI_PATH_SEPARATOR + StringUtils.defaultString(noe);
        URI uri = null;
        try {
            uri = new URI(scheme, null, path, null);
        } catch (URISyntaxException e) {
            throw new XmlURIEncoderException("The URI cannot be created!", e);
        }
        return uri;
    }

    public String getScheme(XmlDataClassEnum type) throws XmlURIEncoderException {
        // If several schemes map to the same type, whichever the HashMap yields first is returned.
        Iterator iter = schemeMap.keySet().iterator();
        String scheme;
        XmlDataClassEnum xmlType;
        while (iter.hasNext()) {
            scheme = (String) iter.next();
            xmlType = (XmlDataClassEnum) schemeMap.get(scheme);
            if (xmlType.equals(type)) {
                return scheme;
            }
        }
        throw new XmlURIEncoderException("The xml type [" +  type + "] is not supported.");
    }

    public XmlDataClassEnum getXmlDataType(URI uri) {
        String scheme = uri.getScheme();
        // Returns null when the URI's scheme has no entry.
        return (XmlDataClassEnum) schemeMap.get(scheme);
    }

    public String[] getPath(URI uri) {
        String path = uri.getPath();
        // "/a/b/f" becomes "/a/b", then {"a","b"}; split drops empty tokens, so the leading slash
        // adds none.
        String pathWithoutNoe = StringUtils.substringBeforeLast(path, URI_PATH_SEPARATOR);
        return StringUtils.split(pathWithoutNoe, URI_PATH_SEPARATOR);
    }

    public String getFriendlyName(URI uri) {
        String path = uri.getPath();
        // "/a/b/f" gives "f"; a path without a separator gives "", and a null path becomes "".
        String fname = StringUtils.substringAfterLast(path, URI_PATH_SEPARATOR);
        return StringUtils.defaultString(fname);
    }

}

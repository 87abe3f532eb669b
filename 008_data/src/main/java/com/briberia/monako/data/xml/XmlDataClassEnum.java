/*
 * Valued enumeration of XML data classes built on the commons-lang ValuedEnum, whose inherited
 * registry provides lookup by name or by int value and iteration over all instances. Each instance
 * fetches its short description once, at construction, from a resource bundle for the default
 * locale.
 */
package com.briberia.monako.data.xml;

import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang.enums.ValuedEnum;

public class XmlDataClassEnum extends ValuedEnum {

    private static final String XML_DATA_RESOURCE_BUNDLE = "com/briberia/monako/data/xml/XmlDataClassEnumBundle";
    private static final String XML_DATA_SHORT_DESCRIPTION_SUFFIX = ".short_desc";
    private final String shortDescription;

    private XmlDataClassEnum(String name, int value) {
        super(name, value);
        this.shortDescription = retrieveShortDescription(name);
    }

    public static XmlDataClassEnum getEnum(String name) {
        return (XmlDataClassEnum) getEnum(XmlDataClassEnum.class, name);
    }

    public static XmlDataClassEnum getEnum(int value) {
        return (XmlDataClassEnum) getEnum(XmlDataClassEnum.class, value);
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public static Iterator iterator() {
        return iterator(XmlDataClassEnum.class);
    }
    
    private String retrieveShortDescription(String name) {
        ResourceBundle rb = ResourceBundle.getBundle(XML_DATA_RESOURCE_BUNDLE, Locale.getDefault());
        // The key is the name plus ".short_desc"; a missing bundle or key throws
        // MissingResourceException, so creating the instance fails.
        return rb.getString(name + XML_DATA_SHORT_DESCRIPTION_SUFFIX);
    }
    
}

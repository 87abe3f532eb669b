package com.briberia.monako.data.bean;

/**
 * Thrown by an XmlBeanConverter when an xml string cannot be parsed into a bean.
 */
public class XmlParserException extends Exception {

    public XmlParserException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying parse failure as the cause.
     */
    public XmlParserException(String message, Throwable cause) {
        super(message, cause);
    }
}

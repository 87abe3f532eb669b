/*
 * Checked exception raised when an XML URI cannot be built or an XML type has no registered
 * scheme.
 */
package com.briberia.monako.data.xml;

public class XmlURIEncoderException extends Exception {

    public XmlURIEncoderException() {
        super();
    }

    public XmlURIEncoderException(String message) {
        super(message);
    }

    public XmlURIEncoderException(Throwable cause) {
        super(cause);
    }

    public XmlURIEncoderException(String message, Throwable cause) {
        super(message, cause);
    }

}

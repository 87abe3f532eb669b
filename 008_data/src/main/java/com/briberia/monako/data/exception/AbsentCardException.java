/*
 * Checked DataException subtype that carries the URI whose device model is missing, along with a
 * model reference. Every constructor stores both values, and getMessage always formats its text
 * from the URI alone.
 */
package com.briberia.monako.data.exception;

import com.briberia.monako.data.DeviceModel;

import java.net.URI;
import java.text.MessageFormat;

/**
 * Thrown when the model of the addressed card cannot be found.
 */
public class AbsentCardException extends DataException {
    
    private DeviceModel model;
    private URI uri;
    
    /**
     * The doubled single quotes are MessageFormat's escape, so the URI appears between literal
     * quotes.
     */
    private static final String MESSAGE = "Missing model for URI ''{0}''";

    public AbsentCardException(URI uri, DeviceModel model) {
        super();
        this.model=model;
        this.uri=uri;
    }

    public AbsentCardException(String message, URI uri, DeviceModel model) {
        super(message);
        this.model=model;
        this.uri=uri;
    }
    
    public AbsentCardException(Throwable cause, URI uri, DeviceModel model) {
        super(cause);
        this.model=model;
        this.uri=uri;
    }

    public AbsentCardException(String message, Throwable cause, URI uri, DeviceModel model) {
        super(message, cause);
        this.model=model;
        this.uri=uri;
    }

    /**
     * Overrides the message, so text passed to a constructor is not what getMessage returns.
     */
    public String getMessage() {
        return MessageFormat.format(MESSAGE, new Object[] {uri});
    }

    /**
     * @return Returns the model.
     */
    public DeviceModel getModel() {
        return model;
    }
    /**
     * @return Returns the uri.
     */
    public URI getUri() {
        return uri;
    }
}

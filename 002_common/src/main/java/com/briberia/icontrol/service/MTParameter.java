package com.briberia.icontrol.service;

import java.io.Serializable;

/**
 * One published parameter of a generic service.
 */
public class MTParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Object value;
    private final int type;
    private final boolean readable;
    private final int version;

    /**
     * Only value has a getter; type, readable and version appear only in toString.
     */
    public MTParameter(Object value, int type, boolean readable, int version) {
        this.value = value;
        this.type = type;
        this.readable = readable;
        this.version = version;
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        return "MTParameter[" + value + ", " + type + ", " + readable + ", " + version + "]";
    }
}

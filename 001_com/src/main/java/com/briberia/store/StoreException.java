/*
 * Checked exception for store failures. Besides the usual message and cause forms, one constructor
 * also records two integer codes in public fields.
 */
package com.briberia.store;

import java.io.Serializable;

/**
 * Exception type used by the store
 */
public class StoreException extends Exception implements Serializable
{
    private static final long serialVersionUID = 5854935099282912233L;
    /**
     * Set only by the three-argument constructor, together with vendorCode; the other constructors
     * leave both codes at 0.
     */
    public int errorCode;
    public int vendorCode;

    public StoreException()
    {
        super();
    }

    public StoreException(String message)
    {
        super(message);
    }

    public StoreException(Throwable cause)
    {
        super(cause);
    }

    public StoreException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public StoreException(int errorCode, int vendorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
        this.vendorCode = vendorCode;
    }
}

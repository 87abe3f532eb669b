package com.briberia.monako.data.bean.audioscale;

import com.briberia.monako.data.AudioUnit;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * <p>Implementation of {@link Converter} that handles
 * conversions to <code>AudioUnit</code>.</p>
 *
 * <p>The specified (or default) object may be an <code>AudioUnit</code>
 * or any Object that has a <code>String</code> representation obtained
 * via its <code>toString()</code> method.</p>
 */
public class AudioUnitConverter implements Converter {


    // ----------------------------------------------------------- Constructors


    /**
     * <p>Create a <b>Converter</b> that will throw a <code>ConversionException</code>
     * if a conversion error occurs.&nbsp;Otherwise, the converted value
     * is returned.</p>
     */
    public AudioUnitConverter() {

        // Without a default, a null or unknown value throws ConversionException.
        this.defaultValue = null;
        this.useDefault = false;

    }


    /**
     * Create a <b>Converter</b> that will return the specified default value
     * if a conversion error occurs.
     *
     * @param defaultValue The default value to be returned
     */
    public AudioUnitConverter(Object defaultValue) {

        // A null default is allowed; with it, failures quietly return null.
        this.defaultValue = defaultValue;
        this.useDefault = true;

    }


    // ----------------------------------------------------- Instance Variables


    /**
     * The default value specified to our Constructor, if any.
     */
    private Object defaultValue = null;


    /**
     * Should we return the default value on conversion errors?
     */
    private boolean useDefault = true;


    // --------------------------------------------------------- Public Methods


    /**
     * Returns an AudioUnit object created from the passed value
     * or throws a ConversionException if the value cannot be
     * converted to an AudioUnit object and no default value is set.
     *
     * @param type  The specified type must be AudioUnit
     * @param value The input value to be converted
     * @return the converted value
     * @throws ConversionException if the conversion fails and no default value is set
     */
    public Object convert(Class type, Object value) {

        // Only checked when assertions are enabled; the type is not used otherwise.
        assert (AudioUnit.class.isAssignableFrom(type)) : "The class argument must be AudioUnit!";

        if (value == null) {
            if (useDefault) {
                return defaultValue;
            } else {
                throw new ConversionException("Value must be non-null");
            }
        }

        // If we received the desired sort of object, return it as is
        if (value instanceof AudioUnit) {
            // A value that is already an AudioUnit is returned as given, without conversion.
            return (value);
        }

        try {
            // Parsing uses the value's toString, so its text must match what valueOf accepts
            // exactly.
            return AudioUnit.valueOf(value.toString());
        }
        catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught; other exceptions from valueOf pass through
            // to the caller.
            if (useDefault) {
                return (defaultValue);
            } else {
                throw new ConversionException("the passed value cannot be converted to a AudioUnit object: " + value, e);
            }
        }

    }

}

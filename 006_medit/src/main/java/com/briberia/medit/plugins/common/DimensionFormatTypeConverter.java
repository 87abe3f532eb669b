package com.briberia.medit.plugins.common;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

public class DimensionFormatTypeConverter implements Converter {
    private Object defaultValue;
    private boolean useDefault;

    /**
     * Create a {@link org.apache.commons.beanutils.Converter} that will throw a
     * {@link org.apache.commons.beanutils.ConversionException} if a conversion
     * error occurs.
     */
    public DimensionFormatTypeConverter() {
        this.useDefault = false;
        this.defaultValue = null;
    }

    /**
     * Create a {@link org.apache.commons.beanutils.Converter} that will return
     * a default value if a conversion error occurs.
     *
     * @param defaultValue
     *            The default value to be returned
     */
    public DimensionFormatTypeConverter(Object defaultValue) {
        this.useDefault = true;
        this.defaultValue = defaultValue;
    }

    /**
     * Null gives the default or an error; a DimensionFormatType passes through unchanged; anything
     * else is looked up by its toString text.
     */
    public Object convert(Class type, Object value) {
        // Only enforced when assertions are enabled; otherwise the requested type is not checked.
        assert DimensionFormatType.class.isAssignableFrom(type) : "The class argument must be DimensionFormatType!";
        if (value == null) {
            if (useDefault) {
                return (defaultValue);
            } else {
                throw new ConversionException("Value must be non-null");
            }
        } else if (value instanceof DimensionFormatType) {
            return (value);
        }

        try {
            // A string with no matching name, such as "cm", gets null back from this lookup rather
            // than an exception, so null is treated as a conversion error.
            Object result = DimensionFormatType.getEnum(value.toString());
            if (result == null) {
                throw new IllegalArgumentException("No dimension unit named: " + value);
            }
            return result;
        } catch (IllegalArgumentException ex) {
            if (useDefault) {
                return (defaultValue);
            } else {
                throw new ConversionException(
                        "the passed value cannot be converted to a HeadRotation object: " + value, ex);
            }
        }
    }
}

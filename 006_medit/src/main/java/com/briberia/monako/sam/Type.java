package com.briberia.monako.sam;

import com.briberia.commons.lang.PrimitiveInfo;

/**
 * The primitive type of a property's value.
 */
public final class Type {

    public static final Type BYTE_TYPE = new Type(PrimitiveInfo.BYTE);
    public static final Type SHORT_TYPE = new Type(PrimitiveInfo.SHORT);
    public static final Type INTEGER_TYPE = new Type(PrimitiveInfo.INT);
    public static final Type LONG_TYPE = new Type(PrimitiveInfo.LONG);
    public static final Type CHAR_TYPE = new Type(PrimitiveInfo.CHAR);
    public static final Type FLOAT_TYPE = new Type(PrimitiveInfo.FLOAT);
    public static final Type DOUBLE_TYPE = new Type(PrimitiveInfo.DOUBLE);

    /**
     * The search order for convertPrimitiveInfoToType; a primitive not listed here has no type.
     */
    private static final Type[] TYPES = {BYTE_TYPE, SHORT_TYPE, INTEGER_TYPE, LONG_TYPE, CHAR_TYPE, FLOAT_TYPE, DOUBLE_TYPE};

    private final PrimitiveInfo primitiveInfo;

    /**
     * Private, so the seven constants are the only instances and types compare with ==.
     */
    private Type(PrimitiveInfo primitiveInfo) {
        this.primitiveInfo = primitiveInfo;
    }

    public static Type convertPrimitiveInfoToType(PrimitiveInfo primitiveInfo) throws InvalidTypeException {
        for (Type type : TYPES) {
            if (type.primitiveInfo == primitiveInfo) {
                return type;
            }
        }
        // A checked exception, so every caller must handle a primitive with no property type.
        throw new InvalidTypeException("No property type for " + primitiveInfo);
    }

    @Override
    public String toString() {
        return primitiveInfo.getTag();
    }

    /**
     * Thrown when a primitive type has no property type (a boolean).
     */
    public static class InvalidTypeException extends Exception {

        private static final long serialVersionUID = 1L;

        public InvalidTypeException(String message) {
            super(message);
        }
    }
}

package com.briberia.commons.util.reflect.type;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

/**
 * Implementation of a {@link GenericArrayType} wrapping a given component type.
 */
public class GenericArrayTypeImpl implements GenericArrayType {
    private final Type genericComponentType;

    /**
     * The component type is stored as given, with no null check, so a null component makes
     * getGenericComponentType return null.
     */
    public GenericArrayTypeImpl(final Type componentType) {
        this.genericComponentType = componentType;

    }

    @Override
    public Type getGenericComponentType() {
        return genericComponentType;
    }
}

package com.briberia.commons.util.reflect;

import java.lang.reflect.Type;

/**
 * Shared empty arrays and helpers for reflection.
 */
public final class ReflectionUtil {
    /**
     * Zero-length, so one shared instance serves every caller and cannot be changed.
     */
    public static final Class<?>[] NO_PARAMETERS = new Class<?>[0];

    public static final Type[] NO_TYPES = new Type[0];

    private ReflectionUtil() {
    }

    /**
     * The runtime class of each argument; a null argument gives a null entry, which a
     * {@link Signature} treats as matching any type.
     */
    public static Class<?>[] getClasses(final Object... arguments) {
        // Same length and order as the arguments; no arguments give an empty array.
        final Class<?>[] classes = new Class<?>[arguments.length];
        for( int i = 0; i < arguments.length; i++ ) {
            classes[i] = arguments[i] == null ? null : arguments[i].getClass();
        }
        return classes;
    }
}

/*
 * Turns a class name into a Class; the shared constant goes through Class.forName, which throws
 * ClassNotFoundException for unknown names.
 */
package com.briberia.commons.util.reflect;

public interface ClassResolver {
    Class resolveClass(String name) throws ClassNotFoundException;

    ClassResolver CLASS_FOR_NAME_RESOLVER = new ClassResolver() {
        /**
         * Delegates to the {@link Class#forName(java.lang.String)} method.
         */
        public Class resolveClass(String name) throws ClassNotFoundException {
            return Class.forName(name);
        }
    };
}

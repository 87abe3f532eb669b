/*
 * Represents a type variable built by hand from a name, its declaring element and its bounds, for
 * code that needs a TypeVariable not obtained from reflection. Identity rests on the name and the
 * declaration only, so it equals any TypeVariable implementation with the same pair, whatever its
 * bounds.
 */
package com.briberia.commons.util.reflect.type;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedType;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Implementation of a {@link TypeVariable} built from a name, a declaration and its bounds.
 */
public class TypeVariableImpl implements TypeVariable {
    private final String name;
    private final Type[] bounds;
    private final GenericDeclaration genericDeclaration;

    public TypeVariableImpl(final String name, final GenericDeclaration declaration, final Type[] bounds) {
        this.name = name;
        this.genericDeclaration = declaration;
        // The bounds array is stored as given, and getBounds returns this same array, so later
        // changes by either side show through.
        this.bounds = bounds;

    }

    @Override
    public Type[] getBounds() {
        return bounds;
    }

    @Override
    public GenericDeclaration getGenericDeclaration() {
        return genericDeclaration;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * No annotations are carried: the annotation methods return empty arrays, and getAnnotation
     * returns null for every class asked.
     */
    @Override
    public AnnotatedType[] getAnnotatedBounds() {
        return new AnnotatedType[0];
    }

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        return null;
    }

    @Override
    public Annotation[] getAnnotations() {
        return new Annotation[0];
    }

    @Override
    public Annotation[] getDeclaredAnnotations() {
        return new Annotation[0];
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof TypeVariable) {
            TypeVariable otherVariable = (TypeVariable) other;
            return name.equals(otherVariable.getName()) && genericDeclaration.equals(otherVariable.getGenericDeclaration());
        }
        return false;
    }

    /**
     * Uses the same two fields equals compares, so two equal instances of this class get the same
     * hash.
     */
    @Override
    public int hashCode() {
        return genericDeclaration.hashCode() ^ name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}

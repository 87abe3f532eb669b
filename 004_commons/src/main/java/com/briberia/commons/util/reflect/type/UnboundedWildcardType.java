/*
 * Supplies one shared value for an unbounded wildcard, reachable only through INSTANCE because the
 * constructor is private. Both bound arrays come from ReflectionUtil.NO_TYPES, and it equals any
 * WildcardType whose lower and upper bound arrays are both empty.
 */
package com.briberia.commons.util.reflect.type;

import com.briberia.commons.util.reflect.ReflectionUtil;

import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * Used to represent an unbounded wildcard type (e.g., {@literal List<?>}).
 */
public final class UnboundedWildcardType implements WildcardType {
    public static final WildcardType INSTANCE = new UnboundedWildcardType();

    private UnboundedWildcardType() {
    }

    @Override
    public Type[] getLowerBounds() {
        return ReflectionUtil.NO_TYPES;
    }

    @Override
    public Type[] getUpperBounds() {
        return ReflectionUtil.NO_TYPES;
    }

    @Override
    public boolean equals(final Object other) {
        if (other == this) {
            return true;
        } else if (other == null || !(other instanceof WildcardType)) {
            return false;
        }
        WildcardType otherWildcard = (WildcardType) other;
        return otherWildcard.getLowerBounds().length == 0
                && otherWildcard.getUpperBounds().length == 0;
    }

    @Override
    public int hashCode() {
        // A fixed value, so the single instance always hashes the same.
        return 22474412;
    }

    @Override
    public String toString() {
        return "?";
    }
}

/*
 * Tests whether a node of type T meets a condition set by the implementer.
 */
package com.briberia.medit.util;

public interface Finder<T> {
    public boolean isFound(T node);
}

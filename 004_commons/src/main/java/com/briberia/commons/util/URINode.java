/*
 * Declares a comparable URI node that has a parent, creates children, and renders its URI.
 */
package com.briberia.commons.util;

import java.net.URI;

public interface URINode extends Comparable {
    public URINode getParent();

    public URINode createChild(String segment);

    public String getURIString();

    public String toString();

    public URI toURI();
}

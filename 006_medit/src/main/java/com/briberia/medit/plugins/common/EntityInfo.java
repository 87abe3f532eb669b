/*
 * Mutable wrapper around a URI tree node; the string constructor and setter parse the text through
 * URITreeNode.create, and toString shows the held node's string form.
 */
package com.briberia.medit.plugins.common;

import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;

public class EntityInfo {

    public URINode uri;

    public EntityInfo(String uri) {
        this.uri = URITreeNode.create(uri);
    }

    public EntityInfo(URINode uri) {
        this.uri = uri;
    }

    public URINode getUri() {
        return uri;
    }

    public void setURI(URINode uri) {
        this.uri = uri;
    }

    public void setURI(String uri) {
        this.uri = URITreeNode.create(uri);
    }

    /**
     * A node set to null makes this throw NullPointerException.
     */
    public String toString() {
        return getUri().toString();
    }

    /**
     * Always false for plain entity infos.
     */
    public boolean isDynamicEntityInfo() {
        return false;
    }

}

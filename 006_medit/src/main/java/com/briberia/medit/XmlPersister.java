/*
 * Contract for types that give an XML string and build objects from DOM nodes.
 */
package com.briberia.medit;

import org.w3c.dom.Node;

public interface XmlPersister {
    String toXmlString();
    /**
     * Returns Object, so callers must cast to the concrete type.
     */
    Object getInstance(Node node);
    String getMirandaTagName();
    boolean existsInDb();
}

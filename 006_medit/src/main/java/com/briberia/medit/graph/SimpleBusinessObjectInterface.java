package com.briberia.medit.graph;

import org.w3c.dom.Document;

/**
 * Simple interface mainly used for presentation panels BusinessObjects, panels
 * are wrapped into this BO so there is no need too couple directly with the
 * Panel instance, rather, they are coupled via the interface.
 * 
 */
public interface SimpleBusinessObjectInterface
{
    /**
     * Return a bean associated with this 
     * @return
     */
    Object getBean();

    /**
     * Returns a lookup key for this component, so that, if edited, it can be
     * updated.
     * 
     * @return the toolName
     */
    String getToolName();

    /*
     * Returns the original xml document of the panel definition.
     */

    Document getXmlConfigDoc();

}

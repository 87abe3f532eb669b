/*
 * Common type for ports, each of which supplies a human-readable name.
 */
package com.briberia.medit.plugins.system.model;

public interface KXSPort {

    public String getFriendlyName();

}

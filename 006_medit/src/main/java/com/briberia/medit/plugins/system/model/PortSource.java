package com.briberia.medit.plugins.system.model;

/**
 * A source of port mapping.
 */
public interface PortSource {
}

package com.briberia.monako.data;

/**
 * The connectors a port of a device can have.
 */
public enum PortConnectorTypeEnum {
    RJ45,
    RS422
}

package com.briberia.monako.data;

/**
 * A router device.
 */
public interface Router extends Device {
}

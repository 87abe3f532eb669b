package com.briberia.monako.daq.spi;

/**
 * A snapshot of the state of the data acquisition, as a bridge reports it.
 */
public class DAQStateData {
}

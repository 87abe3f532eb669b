package com.briberia.monako.daq.spi;

/**
 * The statistics of the data acquisition, as a bridge reports them.
 */
public class DAQStatistics {
}

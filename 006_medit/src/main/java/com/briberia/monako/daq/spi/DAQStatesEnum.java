package com.briberia.monako.daq.spi;

/**
 * The states of the data acquisition, in the order it goes through them.
 */
public enum DAQStatesEnum {
    INITIALIZING,
    INITIALIZED,
    RUNNING,
    STOPPED,
    /**
     * Reordering these changes ordinal() and compareTo for every state.
     */
    ERROR
}

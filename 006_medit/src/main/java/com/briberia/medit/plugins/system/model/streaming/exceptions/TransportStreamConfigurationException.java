package com.briberia.medit.plugins.system.model.streaming.exceptions;

/**
 * This parent class for various exceptions explains why software component does not
 * allow to use entered configuration values.
 *
 */
public abstract class TransportStreamConfigurationException extends Exception {
    /**
     * Checked base type, so callers must handle or declare every configuration rejection.
     */
    private static final long serialVersionUID = 4214522305434448229L;
}

package com.briberia.monako.data.bean.head;

/**
 * How a head delays its processing: as little as possible, or aligned on the reference.
 */
public enum ProcessingDelay {
    LOW_LATENCY,
    ALIGNED_ON_REFERENCE
}

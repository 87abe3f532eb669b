package com.briberia.commons.util.queue;

import java.util.List;

/** 
 * A data sink for a TickQueue.
 */
public interface TickQueueDataSink {
    /**
     * Called on the queue thread. Every sink receives the same list instance.
     */
    void unqueue(List data);
}

package com.briberia.commons.util.queue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Queues data on a background thread and hands all the queued items to the
 * registered data sinks through their unqueue method. Items that compare
 * equal replace the earlier queued item.
 *
 */
public class TickQueue implements Runnable {
    private static final Log log = LogFactory.getLog(TickQueue.class);

    private boolean enabled;
    private Thread thread;
    private Map cache;
    private ArrayList queue = new ArrayList();
    private List sinks = new ArrayList();

    public TickQueue(Comparator comparator) {
        this.cache = new TreeMap(comparator);
    }

    public void start() {
        // Set here, not in run, so a stop right after start is not undone by the worker.
        enabled = true;
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        // Clearing the flag before interrupting makes run return instead of logging an error.
        enabled = false;
        thread.interrupt();
    }

    /**
     * An item comparing equal under the comparator displaces the earlier one, and the new item
     * goes to the end.
     */
    public synchronized void add(Object item) {
        Object o = cache.get(item);
        if (o != null) queue.remove(o);
        queue.add(item);
        cache.put(item, item);
    }

    public void addDataSink(TickQueueDataSink sink) {
        synchronized (sinks) {
            sinks.add(sink);
        }
    }

    public void removeDataSink(TickQueueDataSink sink) {
        synchronized (sinks) {
            sinks.remove(sink);
        }
    }

    private int tickCount = 0;

    /**
     * Blocks until start has set enabled, then wakes the worker so it delivers the items added since
     * it started waiting. After stop there is no worker to wake, so it returns at once.
     */
    public synchronized void tick() {
        while (!enabled) {
            if (thread != null) return;
            log.debug("Called tick on a not yet started queue");
            try {
                wait();
            } catch (InterruptedException ie) {
            }
        }
        if (log.isDebugEnabled()) {
            if (++tickCount == 30) {
                log.debug("Received 30 tick");
                tickCount = 0;
            }
        }
        notify();
    }
    
    public void run() {
        while(enabled) {
            ArrayList listCopy;
            synchronized(this){
                try {
                    // Releases tick callers that were waiting for the worker to start.
                    notify();
                    if (queue.isEmpty()) {
                        // Waits only when the queue is empty; a nonempty queue is drained at once
                        // without waiting for a tick.
                        wait();
                    }
                } catch(InterruptedException ie) {
                    if (!enabled) {
                        return;
                    } else {
                        // The drain still runs after this, possibly with an empty list.
                        log.error("TickQueue thread got interrupted");
                    }
                }
                // Copies and clears under the lock and delivers outside it, so add is not blocked
                // by slow sinks.
                listCopy = (ArrayList) queue.clone();
                queue.clear();
                cache.clear();
            }

            synchronized (sinks) {
                for(int x = 0; x < sinks.size(); x++) {
                    ((TickQueueDataSink) sinks.get(x)).unqueue(listCopy);
                }
            }
        }
    }
}

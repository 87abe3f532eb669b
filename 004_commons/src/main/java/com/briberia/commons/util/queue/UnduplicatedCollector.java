/*
 * A FIFO queue that holds at most one item per comparator-equal key. A TreeMap built with the
 * given comparator maps each queued item to itself, so add can find the earlier equal item and
 * drop it before appending the new one at the tail. remove keeps the map in step by deleting the
 * head's entry along with the head.
 */
package com.briberia.commons.util.queue;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections.buffer.UnboundedFifoBuffer;

public final class UnduplicatedCollector {
    private final Map cache; 
    private final UnboundedFifoBuffer collector;

    public UnduplicatedCollector(Comparator theComparator) {
        cache = new TreeMap(theComparator);
        collector = new UnboundedFifoBuffer();
    }

    public synchronized void add(Object item) {
        Object o = cache.get(item);
        // The replaced item gives up its old position: adding A, then B, then an A' equal to A
        // leaves the order B, A'.
        if (o != null) collector.remove(o);
        collector.add(item);
        cache.put(item, item);
    }    

    public Object get() {
        return collector.get();
    }

    public boolean isEmpty() {
        return collector.isEmpty();
    }

    public synchronized Object remove() {
        Object result = null;
        if (!collector.isEmpty()) {
            result = collector.remove();
            cache.remove(result);
        }
        return result;
    }

    public int size() {
        return collector.size();
    }

    public Object[] toArray() {
        return collector.toArray();
    }    

    public Object[] toArray(Object[] a) {
        return collector.toArray(a);
    }

    public void clear() {
        collector.clear();
        cache.clear();
    }
}

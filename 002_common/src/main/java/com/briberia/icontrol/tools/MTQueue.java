package com.briberia.icontrol.tools;

import java.util.LinkedList;

/**
 * Queue of messages between two threads; once closed it drops what it holds and takes nothing.
 */
public class MTQueue {

    private final LinkedList items = new LinkedList();
    private boolean closed;

    public synchronized void send(Object item) {
        if (!closed) {
            items.addLast(item);
            notifyAll();
        }
    }

    /**
     * The oldest message, waiting up to timeout ms for one; null when none came or the queue is
     * closed.
     */
    public synchronized Object get(long timeout) throws InterruptedException {
        // The deadline is fixed, so after a wakeup from send or a spurious one, only the time left
        // is waited.
        long end = System.currentTimeMillis() + timeout;
        while (items.isEmpty() && !closed) {
            long left = end - System.currentTimeMillis();
            // With a timeout of 0 or less, an empty queue returns null at once instead of waiting
            // forever.
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
        return items.isEmpty() ? null : items.removeFirst();
    }

    public synchronized void close() {
        closed = true;
        // Messages held are dropped, and waiting get calls return null.
        items.clear();
        notifyAll();
    }
}

package com.briberia.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short background jobs on pooled daemon threads, each named after its job while it runs.
 */
public class ThreadPool {

    /**
     * Threads are made on demand and reused; as daemons, they don't keep the JVM alive when work
     * is pending.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });

    private ThreadPool() {
    }

    public static void start(final Runnable job, final String name) {
        POOL.execute(new Runnable() {
            public void run() {
                Thread t = Thread.currentThread();
                String old = t.getName();
                t.setName(name);
                try {
                    job.run();
                } finally {
                    // The old name comes back even when the job throws, before the thread returns
                    // to the pool.
                    t.setName(old);
                }
            }
        });
    }
}

package com.briberia.commons.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.briberia.commons.util.queue.TickQueue;
import com.briberia.commons.util.queue.TickQueueDataSink;

public class DebouncingTimerTest
{
    @Test
    public void runsOnceAfterTheLastOfQuickCalls() throws Exception
    {
        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch ran = new CountDownLatch(1);
        DebouncingTimer timer = new DebouncingTimer(new TimerTask()
        {
            public void run()
            {
                runs.incrementAndGet();
                ran.countDown();
            }
        }, 1000);

        timer.delayExecution();
        Thread.sleep(100);
        timer.delayExecution();
        Thread.sleep(100);
        long last = System.currentTimeMillis();
        timer.delayExecution();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() - last >= 900);
        Thread.sleep(300);
        assertEquals(1, runs.get());
    }

    @Test(timeout = 5000)
    public void aStoppedTickQueueDeliversNothingMoreAndItsTickReturns() throws Exception
    {
        final List<Object> delivered = Collections.synchronizedList(new ArrayList<Object>());
        TickQueueDataSink sink = new TickQueueDataSink()
        {
            public void unqueue(List data)
            {
                delivered.addAll(data);
            }
        };

        // stopped right after its start, before its worker has run
        TickQueue queue = new TickQueue(String.CASE_INSENSITIVE_ORDER);
        queue.addDataSink(sink);
        queue.start();
        queue.stop();
        queue.add("a");
        queue.tick();
        Thread.sleep(300);
        assertEquals("[]", delivered.toString());

        // stopped once running
        queue = new TickQueue(String.CASE_INSENSITIVE_ORDER);
        queue.addDataSink(sink);
        queue.start();
        queue.tick();
        queue.add("a");
        queue.tick();
        while (delivered.isEmpty())
        {
            Thread.sleep(10);
        }
        queue.stop();
        queue.add("b");
        queue.tick();
        Thread.sleep(300);
        assertEquals("[a]", delivered.toString());
    }
}

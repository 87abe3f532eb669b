package com.briberia.commons.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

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

        // Three calls 100 ms apart, each restarting the 1000 ms delay.
        timer.delayExecution();
        Thread.sleep(100);
        timer.delayExecution();
        Thread.sleep(100);
        long last = System.currentTimeMillis();
        timer.delayExecution();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // At least 900 ms after the last call, leaving 100 ms for timer precision: the delay
        // counts from the last call, not the first.
        assertTrue(System.currentTimeMillis() - last >= 900);
        // Waits past the run to catch any second run left from the earlier calls.
        Thread.sleep(300);
        assertEquals(1, runs.get());
    }
}

/*
 * Connects to a remote JVM over JMX and prints thread details from its thread management bean,
 * either as a one-line list of every thread or as repeated full stack dumps of chosen threads over
 * a set time. `main` turns key=value arguments into one of three modes and builds a retriever
 * whose constructor opens the connection and keeps a `ThreadMXBean` proxy. Selecting threads by
 * name resolves the names to ids first, then hands off to the id-based poller. That poller runs
 * its loop on a new thread and joins it. Output goes to the shared `out` stream, which is standard
 * output or a file from `-o`.
 */
package com.briberia.commons.debug;

import com.briberia.commons.management.MBeanUtils;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/** 
 * Utility to retrieve thread info from a JMX connection.
 *
 */
public class JMXStackRetriever {
    private final String hostname;
    private final String port;
    private final PrintStream out;
    private final ThreadMXBean threadMBean;
    
    /**
     * The connection is made here, so construction fails with an `IOException` if the host or port
     * cannot be reached; every later call goes through the proxy built from it.
     */
    private JMXStackRetriever(String hostname, String port, PrintStream out) throws IOException, MalformedObjectNameException, NullPointerException {
        this.hostname = hostname;
        this.port = port;
        this.out = out;
        
        JMXConnector connector = JMXConnectorFactory.connect(MBeanUtils.getURL(hostname, port));
        MBeanServerConnection mbsc = connector.getMBeanServerConnection();
        
        // Each call on this proxy is a remote round trip to the platform thread bean of the target
        // JVM.
        threadMBean = ManagementFactory.newPlatformMXBeanProxy(mbsc, ManagementFactory.THREAD_MXBEAN_NAME, ThreadMXBean.class);
        
    }

    public void listThreads() {
        // The ids are a snapshot, so a thread that ends before its own `getThreadInfo` call yields
        // null and is skipped below.
        long[] threadIds = threadMBean.getAllThreadIds();
        
        out.println("Thread Ids for " + hostname + ":" + port);
        out.println("**************************************************");
        
        for (long threadId : threadIds) {
            ThreadInfo info = threadMBean.getThreadInfo(threadId);
            if (info != null) {
                out.println(info.getThreadId() + " [" + info.getThreadName() + "] - State: " + info.getThreadState());
            }
        }
    }

    public void listThreadsStack(String[] threadNames, int pollingInterval, int duration) {
        long[] allIds = threadMBean.getAllThreadIds();
        
        List<Long> threadIds = new ArrayList<Long>();
        for (long id : allIds) {
            ThreadInfo info = threadMBean.getThreadInfo(id);
            // Names must match exactly, and every thread sharing a listed name is added.
            if (info != null && ArrayUtils.contains(threadNames, info.getThreadName())) {
                threadIds.add(info.getThreadId());
            }
        }
        
        System.out.println("Found thread ids: " + threadIds);
        // An empty match still starts the poller, which then prints only timestamps and blank
        // lines until the duration ends.
        listThreadsStack(ArrayUtils.toPrimitive(threadIds.toArray(new Long[threadIds.size()])), pollingInterval, duration);
    }

    /**
     * Polls the stacks of the given threads until the duration has elapsed
     * or the calling thread is interrupted.
     * 
     * @param threadIds
     * @param pollingInterval in ms.
     * @param duration in seconds.
     */
    public void listThreadsStack(final long[] threadIds, final int pollingInterval, final int duration) {
        Runnable r = new Runnable() {
            public void run() {
                long startTime = System.currentTimeMillis();
                // The duration is in seconds, so `duration=30` gives an end time of `startTime +
                // 30000` ms.
                long endTime = startTime + duration * 1000;
                
                long currentTime;
                while ((currentTime = System.currentTimeMillis()) < endTime) {
                    // A maximum depth of `Integer.MAX_VALUE` asks for full stacks, and the
                    // returned array follows the order of `threadIds`.
                    ThreadInfo[] infos = threadMBean.getThreadInfo(threadIds, Integer.MAX_VALUE);
                    
                    out.println(currentTime);
                    for (ThreadInfo info : infos) {
                        // Unknown or terminated threads have no info
                        if (info != null) {
                            // Contention support is queried on every pass, so block and wait times
                            // appear only while monitoring is enabled on the remote JVM.
                            printThreadInfo(info, threadMBean.isThreadContentionMonitoringEnabled());
                        }
                        
                        out.println("");
                    }
                    out.println("");
                    
                    // Wait
                    synchronized(this) {
                        try {
                            // The wait on this runnable's own monitor serves as a timed pause; an
                            // interval of 0 or less polls back to back.
                            if (pollingInterval > 0) {
                                wait(pollingInterval);
                            }
                        } catch (InterruptedException e) {}
                    }
                }
            }
        };

        Thread t = new Thread(r, "Thread Stack getter.");
        t.start();
        
        try {
            // The caller blocks until the poller reaches its end time. If the caller is
            // interrupted, this method returns while the polling thread keeps printing.
            t.join();
        } catch (InterruptedException e) {
            // OK.
        }
    }

    /**
     * Writes basic thread info to the output stream.
     * 
     * @param info
     */
    private void printThreadInfo(ThreadInfo info, boolean threadContentionEnabled) {
        out.println("Name: " + info.getThreadName() + " <" + info.getThreadId() + ">");
        // For example, a lock name L held by a thread named "main" with id 1 yields the text " on
        // L owned by: main <1>" after the state.
        String stateDetail = (info.getLockName() == null ? "" : " on " + info.getLockName());
        stateDetail += (info.getLockOwnerName() == null ? "" : " owned by: " + info.getLockOwnerName() + " <" + info.getLockOwnerId() + ">");
        out.println("State: " + info.getThreadState() + stateDetail);
        
        // Counts are always printed, while cumulative times in ms are added only when contention
        // monitoring is on.
        out.println("Total blocked: " + info.getBlockedCount() + (threadContentionEnabled ? " (" + info.getBlockedTime() + "ms)" : "") +
            "\tTotal waited: " + info.getWaitedCount() + (threadContentionEnabled ? " (" + info.getWaitedTime() + "ms)" : ""));
        
        out.println("Stack trace:");
        for (StackTraceElement trace : info.getStackTrace()) {
            out.println(trace.toString());
        }
    }

    public static void main(String[] args) throws MalformedObjectNameException, NullPointerException, IOException {
        if (args.length < 2) {
            usage();
        }
        
        String ip = null;
        String port = null;
        int pollingInterval = -1;
        int duration = -1;
        long[] threadIds = null;
        String[] threadNames = null;
        boolean list = true;
        PrintStream out = System.out;
        
        for (String arg : args) {
            // `substringBefore` returns the whole argument when it has no '=', so a bare `-list`
            // still matches its key.
            String key = StringUtils.substringBefore(arg, "=");
            if (StringUtils.equals(key, "-ip")) {
                ip = StringUtils.substringAfter(arg, "=");
            } else if (StringUtils.equals(key, "-port")) {
                port = StringUtils.substringAfter(arg, "=");
            } else if (StringUtils.equals(key, "-pollingInterval")) {
                String sample = StringUtils.substringAfter(arg, "=");
                pollingInterval = Integer.parseInt(sample);
            } else if (StringUtils.equals(key, "-duration")) {
                duration = Integer.parseInt(StringUtils.substringAfter(arg, "="));
            } else if (StringUtils.equals(key, "-list")) {
                list = true;
            } else if (StringUtils.equals(key, "-threadIds")) {
                String ids = StringUtils.substringAfter(arg, "=");
                // Arguments are handled in order, so a later `-list` switches listing back on
                // after `-threadIds` or `-threadNames`.
                list = false;
                // `StringUtils.split` drops empty tokens, so "1,,2" yields the two ids 1 and 2,
                // while a non-numeric token throws `NumberFormatException`.
                String[] idsString = StringUtils.split(ids, ",");
                threadIds = new long[idsString.length];
                int i = 0;
                for (String threadId : idsString) {
                    threadIds[i++] = Long.parseLong(threadId);
                }
            } else if (StringUtils.equals(key, "-threadNames")) {
                String ids = StringUtils.substringAfter(arg, "=");
                list = false;
                threadNames = StringUtils.split(ids, ",");
            } else if (StringUtils.equals(key, "-o")) {
                // Text after the last '=' is used, so a file name containing '=' is cut at that
                // sign.
                String outputFileName = StringUtils.substringAfterLast(arg, "=");
                out = new PrintStream(outputFileName);
            }
        }

        if (ip == null | port == null) {
            usage();
        }
        
        JMXStackRetriever retriever = new JMXStackRetriever(ip, port, out);
        
        // Modes are chosen in the order list, ids, names, so giving both ids and names polls by
        // id. The value -1 marks a missing option, and passing -1 explicitly counts as missing
        // too.
        if (list) {
            retriever.listThreads();
        } else if (threadIds != null && pollingInterval != -1 && duration != -1) {
            retriever.listThreadsStack(threadIds, pollingInterval, duration);
        } else if (threadNames != null && pollingInterval != -1 && duration != -1) {
            retriever.listThreadsStack(threadNames, pollingInterval, duration);
        } else {
            usage();
        }
    }

    private static void usage() {
        System.out.println("Usage: JMXStackRetriever -ip=remoteHostIpAddress -port=remoteJMXPort [-threadIds=<id1,id2,id3...> | -threadNames=<name1,name2,name3...> -pollingInterval=XX -duration=XX] | -list");
        System.out.println("           threadIds           separated list of thread ids to poll separated by comma.");
        System.out.println("           pollingInterval     interval in ms between each poll.");
        System.out.println("           duration            duration of polling in seconds.");
        System.out.println("           list                Will simply list all the available threads (the default).");
        
        // Exiting here stops `main` from continuing with missing arguments.
        System.exit(1);
    }
}

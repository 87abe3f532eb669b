package com.briberia.commons.debug;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program against this JVM, whose JMX is opened on a free loopback port.
 */
public class JMXStackRetrieverTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final CountDownLatch release = new CountDownLatch(1);
    private Thread worker;
    private Registry registry;
    private JMXConnectorServer server;
    private int port;

    @Before
    public void openJmx() throws Exception
    {
        // Waits on the latch until closeJmx, so the listings show it WAITING in
        // CountDownLatch.await.
        worker = new Thread("stack-test-worker")
        {
            public void run()
            {
                try
                {
                    release.await();
                }
                catch (InterruptedException e)
                {
                }
            }
        };
        worker.start();

        // RMI stubs carry this host name, so the program connects back to 127.0.0.1. The property
        // stays set for the rest of the JVM.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // Registry and connector server listen on loopback only.
        RMIServerSocketFactory loopback = new RMIServerSocketFactory()
        {
            public ServerSocket createServerSocket(int p) throws IOException
            {
                return new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
            }
        };
        // A free port is found by binding port 0 and closing it; another process could take it
        // before the registry binds.
        ServerSocket free = loopback.createServerSocket(0);
        port = free.getLocalPort();
        free.close();
        registry = LocateRegistry.createRegistry(port, null, loopback);
        Map<String, Object> environment = new HashMap<String, Object>();
        // The connector's own exported objects also listen on loopback, not only the registry.
        environment.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback);
        // The registry entry "jmxrmi" on this port is what the program reaches with -ip and -port.
        server = JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), environment,
                ManagementFactory.getPlatformMBeanServer());
        server.start();
    }

    @After
    public void closeJmx() throws Exception
    {
        // The worker is released first, so it ends even if stopping the server fails.
        release.countDown();
        server.stop();
        // Forced unexport frees the port; each test creates its own registry.
        UnicastRemoteObject.unexportObject(registry, true);
    }

    @Test
    public void listsTheThreadsOfTheRemoteJvm() throws Exception
    {
        String listing = run("-ip=127.0.0.1", "-port=" + port, "-list");
        // One listing line per thread: id, name in brackets, state.
        assertTrue(listing, listing.contains(worker.getId() + " [stack-test-worker] - State: WAITING"));
    }

    @Test
    public void pollsTheStacksOfThreadsChosenByNameOrId() throws Exception
    {
        // 200 ms over one second gives several polls; the check below needs at least two.
        String byName = run("-ip=127.0.0.1", "-port=" + port, "-threadNames=stack-test-worker",
                            "-pollingInterval=200", "-duration=1");
        assertTrue(byName, byName.contains("Name: stack-test-worker <" + worker.getId() + ">"));
        assertTrue(byName, byName.contains("State: WAITING on java.util.concurrent.CountDownLatch$Sync"));
        assertTrue(byName, byName.contains("CountDownLatch.await"));
        // polled more than once in the second
        assertTrue(byName, byName.indexOf("Name: stack-test-worker") != byName.lastIndexOf("Name: stack-test-worker"));

        String byId = run("-ip=127.0.0.1", "-port=" + port, "-threadIds=" + worker.getId(), "-pollingInterval=500",
                          "-duration=1");
        assertTrue(byId, byId.contains("Name: stack-test-worker <" + worker.getId() + ">"));
    }

    /** Runs the program with its output sent to a file (-o). */
    private String run(String... args) throws Exception
    {
        File out = new File(folder.getRoot(), "out.txt");
        String[] all = new String[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        // -o goes last; each test has its own temporary folder, so tests do not share the output
        // file.
        all[args.length] = "-o=" + out.getAbsolutePath();
        JMXStackRetriever.main(all);
        return new String(Files.readAllBytes(out.toPath()), "UTF-8");
    }

    /**
     * The timeout fails the test if a zero interval makes the program hang instead of polling for
     * one second.
     */
    @Test(timeout = 20000)
    public void pollsWithoutPauseAtAZeroInterval() throws Exception
    {
        String polled = run("-ip=127.0.0.1", "-port=" + port, "-threadIds=" + worker.getId(), "-pollingInterval=0",
                            "-duration=1");
        assertTrue(polled, polled.indexOf("Name: stack-test-worker") != polled.lastIndexOf("Name: stack-test-worker"));
    }
}

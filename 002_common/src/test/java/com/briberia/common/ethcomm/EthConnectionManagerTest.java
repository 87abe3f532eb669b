package com.briberia.common.ethcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.briberia.icontrol.service.MTGenericAccess;
import com.briberia.icontrol.service.MTParameter;
import com.briberia.icontrol.service.device.IPDeviceData;
import com.briberia.icontrol.tools.MTLookupLocatorExt;
import com.briberia.icontrol.tools.MTNotifyInterfaceExt;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.jini.core.entry.Entry;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceTemplate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.jini.lookup.entry.BasicServiceType;

import standin.lookup.LookupStandin;

/**
 * EthConnectionManager started from its main in a working folder, found through the lookup
 * stand-in, commanded through its proxy, connected to frames that are plain TCP listeners.
 */
public class EthConnectionManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LookupStandin lookup;
    private Process program;
    private File output;
    private MTLookupLocatorExt locator;
    /**
     * Port 0 lets the OS choose a free port; the socket is bound before the program starts, so the
     * program connects right away.
     */
    private final ServerSocket frame1 = frame();

    private static ServerSocket frame() {
        try {
            return new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Before
    public void startProgram() throws Exception {
        // Objects exported in this JVM advertise the loopback address.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        lookup = new LookupStandin(0);
        // The name is stored as "f&amp;1", so the manager must decode it to "f&1" and encode it
        // again when saving.
        Files.write(new File(tmp.getRoot(), "ECM1.xml").toPath(), ("<EthManager name=\"ECM\" id=\"1\" clazz=\""
                + RawEthConnectionProtocol.class.getName() + "\"><Frame name=\"f&amp;1\" address=\"127.0.0.1\" port=\""
                + frame1.getLocalPort() + "\" state=\"online\"/></EthManager>").getBytes(StandardCharsets.UTF_8));
        output = new File(tmp.getRoot(), "output.log");
        // Uses surefire's classpath under Maven, else this JVM's; all output goes to output.log,
        // which waitForOutput reads.
        program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-D" + MTLookupLocatorExt.LOOKUP_HOST_PROPERTY + "=127.0.0.1:" + lookup.getPort(),
                "-Djava.rmi.server.hostname=127.0.0.1", "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                EthConnectionManager.class.getName(), "ECM", "1", "5120", "no.such.ProtocolClass")
                .directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(output).start();
    }

    @After
    public void stop() throws Exception {
        if (locator != null) {
            locator.resetLocator();
        }
        // waitFor ensures the process is gone before the lookup and frame ports close.
        program.destroyForcibly().waitFor();
        lookup.close();
        frame1.close();
    }

    @Test
    public void managesFramesFromTheFileAndRemoteCommands() throws Exception {
        // the frame of the file (its name XML-encoded) is connected and what it sends reaches the protocol class
        Socket conn1 = accept(frame1);
        conn1.getOutputStream().write("hello".getBytes(StandardCharsets.US_ASCII));
        // The hex of the bytes of "hello": h=68, e=65, l=6c, o=6f.
        waitForOutput("received 68 65 6c 6c 6f");

        // the manager is found through the lookup service and publishes the frame list
        final BlockingQueue<ServiceItem> added = new LinkedBlockingQueue<ServiceItem>();
        // Matches only services that implement MTGenericAccess and carry an equal
        // BasicServiceType.
        locator = new MTLookupLocatorExt(new ServiceTemplate(null, new Class[] {MTGenericAccess.class},
                new Entry[] {new BasicServiceType("tools.manager.ECM")}), new MTNotifyInterfaceExt() {
                    public void serviceAdded(ServiceItem item, String host) {
                        added.add(item);
                    }
                    public void serviceChanged(ServiceItem item, String host) {
                    }
                    public void serviceRemoved(ServiceID id, String host) {
                    }
                }, "127.0.0.1:" + lookup.getPort());
        // 15 s covers the manager's registration plus the locator's 2 s poll.
        ServiceItem item = added.poll(15, TimeUnit.SECONDS);
        assertNotNull("manager not registered in the lookup service", item);
        MTGenericAccess manager = (MTGenericAccess) item.service;
        List frames = frameNames(manager);
        assertEquals(1, frames.size());
        assertEquals("f&1", ((IPDeviceData) frames.get(0)).name);

        // add: a frame that is not listening yet is connected once it listens (reconnect)
        ServerSocket frame2 = frame();
        // A free port is taken and then closed, so nothing listens there and the manager's first
        // connect fails.
        int port2 = frame2.getLocalPort();
        frame2.close();
        IPDeviceData f2 = device("f2", port2);
        manager.setParameter("add", null, f2);
        assertEquals(2, frameNames(manager).size());
        assertTrue(file().contains("<Frame name=\"f2\" address=\"127.0.0.1\" port=\"" + port2 + "\" state=\"online\"/>"));
        // Leaves time for at least one failed connect before the frame starts listening.
        Thread.sleep(1000);
        frame2 = new ServerSocket(port2, 5, InetAddress.getByName("127.0.0.1"));
        Socket conn2 = accept(frame2);

        // standby closes the connection and is saved; online connects again
        manager.setParameter("standby", null, device("f&1", 0));
        assertClosed(conn1);
        // The saved name is encoded again as "f&amp;1".
        assertTrue(file().contains("<Frame name=\"f&amp;1\" address=\"127.0.0.1\" port=\"" + frame1.getLocalPort()
                + "\" state=\"standby\"/>"));
        manager.setParameter("online", null, device("f&1", 0));
        // Going online makes a new connection on frame1, since conn1 was closed.
        accept(frame1);
        assertTrue(file().contains("name=\"f&amp;1\" address=\"127.0.0.1\" port=\"" + frame1.getLocalPort() + "\" state=\"online\""));

        // remove closes the connection and drops the frame from the list and the file
        manager.setParameter("remove", null, device("f2", 0));
        assertClosed(conn2);
        assertEquals(1, frameNames(manager).size());
        assertTrue(!file().contains("f2"));
        frame2.close();
    }

    private static IPDeviceData device(String name, int port) {
        IPDeviceData dd = new IPDeviceData();
        dd.name = name;
        dd.address = "127.0.0.1";
        dd.portNumber = port;
        return dd;
    }

    private static List frameNames(MTGenericAccess manager) throws Exception {
        Map data = (Map) manager.getServiceDataObject();
        // "frameNames" holds an MTParameter whose value is a List of IPDeviceData.
        return (List) ((MTParameter) data.get("frameNames")).getValue();
    }

    private String file() throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "ECM1.xml").toPath()), StandardCharsets.UTF_8);
    }

    private static Socket accept(ServerSocket server) throws Exception {
        // The 20 s bound turns a missing connect into a test failure instead of a hang.
        server.setSoTimeout(20000);
        try {
            return server.accept();
        } catch (SocketTimeoutException ex) {
            throw new AssertionError("the manager did not connect to port " + server.getLocalPort());
        }
    }

    private static void assertClosed(Socket conn) throws Exception {
        conn.setSoTimeout(10000);
        InputStream in = conn.getInputStream();
        // A read of -1 means end of stream, i.e. the manager closed the connection; after 10 s a
        // SocketTimeoutException is thrown instead.
        assertEquals("connection still open", -1, in.read());
    }

    private void waitForOutput(String text) throws Exception {
        // Up to 100 × 100 ms, about 10 s.
        for (int i = 0; i < 100; i++) {
            if (new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8).contains(text)) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no \"" + text + "\" in " + new String(Files.readAllBytes(output.toPath())));
    }
}

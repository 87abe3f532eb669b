/*
 * Stand-in for a Jini lookup service (the "reggie" server, which Maven Central doesn't serve):
 * answers unicast discovery (protocol version 1) on a TCP port of 127.0.0.1 with a registrar
 * proxy, and keeps the registered services until their leases run out. No groups, no multicast,
 * no remote events.
 *
 * Start: java standin.lookup.LookupStandin [port]   (default 4160)
 */
package standin.lookup;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jini.core.lease.UnknownLeaseException;
import net.jini.core.lookup.ServiceID;

public class LookupStandin implements RegistrarBackend {

    private final Map items = new HashMap(); // ServiceID -> Object[] {MarshalledObject, Long expiration}
    private final ServerSocket serverSocket;
    private final RegistrarProxy proxy;

    public LookupStandin(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        RegistrarBackend stub = (RegistrarBackend) UnicastRemoteObject.exportObject(this, 0);
        UUID u = UUID.randomUUID();
        proxy = new RegistrarProxy(stub, new ServiceID(u.getMostSignificantBits(), u.getLeastSignificantBits()),
                "127.0.0.1", serverSocket.getLocalPort());
        Thread t = new Thread("LookupStandin discovery") {
            public void run() {
                serve();
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
        UnicastRemoteObject.unexportObject(this, true);
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket s = serverSocket.accept()) {
                int version = new DataInputStream(s.getInputStream()).readInt();
                if (version != 1) {
                    continue;
                }
                ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
                out.writeObject(new MarshalledObject(proxy));
                out.writeInt(0);
                out.flush();
            } catch (IOException ex) {
                if (!serverSocket.isClosed()) {
                    System.err.println("LookupStandin: " + ex);
                }
            }
        }
    }

    public synchronized long register(ServiceID id, MarshalledObject item, long duration) {
        long expiration = expiration(duration);
        items.put(id, new Object[] {item, Long.valueOf(expiration)});
        return expiration;
    }

    public synchronized MarshalledObject[] items() {
        long now = System.currentTimeMillis();
        List result = new ArrayList();
        for (Iterator it = items.values().iterator(); it.hasNext();) {
            Object[] entry = (Object[]) it.next();
            if (((Long) entry[1]).longValue() < now) {
                it.remove();
            } else {
                result.add(entry[0]);
            }
        }
        return (MarshalledObject[]) result.toArray(new MarshalledObject[result.size()]);
    }

    public synchronized long renew(ServiceID id, long duration) throws UnknownLeaseException {
        Object[] entry = (Object[]) items.get(id);
        if (entry == null || ((Long) entry[1]).longValue() < System.currentTimeMillis()) {
            items.remove(id);
            throw new UnknownLeaseException(String.valueOf(id));
        }
        entry[1] = Long.valueOf(expiration(duration));
        return ((Long) entry[1]).longValue();
    }

    public synchronized void cancel(ServiceID id) throws UnknownLeaseException {
        if (items.remove(id) == null) {
            throw new UnknownLeaseException(String.valueOf(id));
        }
    }

    private static long expiration(long duration) {
        long now = System.currentTimeMillis();
        return duration > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + duration;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        LookupStandin lookup = new LookupStandin(args.length > 0 ? Integer.parseInt(args[0]) : 4160);
        System.out.println("LookupStandin listening on 127.0.0.1:" + lookup.getPort());
        Thread.currentThread().join();
    }
}

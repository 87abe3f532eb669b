/*
 * Sends layout changes and parameter queries to the KX gateway over a short-lived TCP connection
 * that carries one XML element per line. Each public operation calls connect(), writes its
 * requests, reads one reply line per request and closes the connection in a finally block, so no
 * socket outlives a call. The socket and its reader and writer are shared between connect() and
 * disconnect(), and all public methods synchronize on the instance so that calls don't interleave
 * on them. The port comes from a system property, and each reply read is limited by the read
 * timeout.
 */
package com.briberia.medit.util.kxgateway;

import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.monako.data.bean.head.HeadBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class KxGatewayImpl implements KxGatewayInterface {
    private static Logger logger = Logger.getLogger(KxGatewayImpl.class);

    /**
     * The gateway answers a command with this line on success; any other reply, including null at
     * end of stream, is only logged.
     */
    private static final String ACK = "<ack/>";
    /** The system property that gives the gateway's TCP port (13000 when unset). */
    public static final String PORT_PROPERTY = "com.briberia.medit.util.kxgateway.port";
    /**
     * Read timeout in milliseconds: a readLine that waits longer throws an IOException, which the
     * dispatch and query methods catch and log.
     */
    private final static int SO_TIMEOUT = 10000;
    /**
     * Connect timeout in milliseconds, passed to Socket.connect.
     */
    private final static int CONNECTION_TIMEOUT = 1000;

    private PrintWriter out;
    private BufferedReader in;
    private Socket socket;
    private final String ipAddress;
    /**
     * True only between a successful connect() and the next disconnect(); connect() returns early
     * while it is set and reuses the open socket.
     */
    private boolean connected = false;
    private final int soTimeout;
    private final int connectTimeout;

    private KxGatewayImpl(String ipAddress, int soTimeout, int connectTimeout) {
        this.ipAddress = ipAddress;
        this.soTimeout = soTimeout;
        this.connectTimeout = connectTimeout;
    }

    /**
     * Returns null when DAOGateway reports no remote connection, so callers must check the result
     * before use.
     */
    public static KxGatewayInterface getInstance() {
        if (DAOGateway.isRemotelyConnected()) {
            return new KxGatewayImpl(DAOGateway.getRemoteKxIp(), SO_TIMEOUT, CONNECTION_TIMEOUT);
        }

        return null;
    }

    public static KxGatewayInterface getInstance(final String ipAddress) {
        return getInstance(ipAddress, SO_TIMEOUT, CONNECTION_TIMEOUT);
    }

    /**
     * Only the address is checked here; a bad or unreachable host surfaces later as a false return
     * from connect().
     */
    public static KxGatewayInterface getInstance(final String ipAddress, final int soTimeout, final int connectTimeout) {
        if (ipAddress == null) {
            throw new IllegalArgumentException("Invalid parameter ipAddress : " + null);
        }

        return new KxGatewayImpl(ipAddress, soTimeout, connectTimeout);
    }

    public synchronized void dispatchLoadLayout(final String folder, final String layout) {
        try {
            if (connect()) {
                // Folder and layout are joined with a slash and inserted as they are, with no
                // escaping.
                out.println("<setKCurrentLayout>" + folder + "/" + layout + "</setKCurrentLayout>");

                String response = in.readLine();
                if (!ACK.equals(response)) {
                    logger.warn("Gateway returned : " + response + " while trying to set layout : [" + folder + "/" + layout + "]");
                }
            }
        } catch (IOException e) {
            logger.error("Could not dispatch loadHomeLayout.", e);
        } finally {
            disconnect();
        }
    }

    /**
     * Sends one layout command per head and waits for each reply before sending the next, so a
     * timeout ends the loop early and the heads after it are not sent.
     */
    public synchronized void dispatchLoadLayout(final String folder, final String layout, final Set<HeadBean> heads) {
        try {
            if (connect()) {
                for (HeadBean bean : heads) {
                    out.println("<setKCurrentLayout> set cdata=\"" + folder + "/" + layout
                            + "\" headId=\"" + bean.getHeadID() + "\" frameName=\"" + bean.getFrameName() + "\" </setKCurrentLayout>");

                    String response = in.readLine();

                    if (!ACK.equals(response)) {
                        logger.warn("Gateway returned : " + response + " while trying to set layout : [" + folder + "/" + layout
                                + " headId=" + bean.getId() + " frame Name=" + bean.getFrameName() + "]");
                    }
                }
            }
        } catch (IOException e) {
            logger.error("Could not dispatch loadHomeLayout.", e);
        } finally {
            disconnect();
        }
    }

    /**
     * A null address, an unknown host or an I/O failure is logged and gives false, leaving
     * connected false and the fields as they were.
     */
    public synchronized boolean connect() {
        if (connected) {
            return true;
        }

        try {
            if (ipAddress == null) {
                logger.error("Could not connect to KX gateway, ip address is null");
                return false;
            }

            socket = new Socket();
            socket.setSoTimeout(soTimeout);
            socket.connect(new InetSocketAddress(ipAddress, Integer.getInteger(PORT_PROPERTY, 13000).intValue()), connectTimeout);
            // Autoflush is on, so each println reaches the socket at once, before the matching
            // readLine waits for the reply.
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            logger.debug("Connected to xml gateway on : " + ipAddress);

            connected = true;

            return true;
        } catch (UnknownHostException e) {
            logger.error("Unknown host : " + ipAddress, e);
        } catch (IOException e) {
            logger.error("Could not connect to KX gateway on : " + ipAddress);
        }

        return false;
    }

    /**
     * Any exception from close is ignored, including the one raised when no socket was opened, so
     * the fields are always reset and the next connect() opens a new socket.
     */
    private void disconnect() {
        try {
            socket.close();
        } catch (Exception e) {
        }

        socket = null;
        in = null;
        out = null;

        connected = false;
    }

    public synchronized String getSystemProperty(String key) {
        return getParameterInfo(key, "<getParameterInfo>get key=\"systemProperty\" arg1=\"" + key + "\"</getParameterInfo>");
    }

    public synchronized String getParameterInfo(String key) {
        return getParameterInfo(key, "<getParameterInfo>get key=\"" + key + "\"</getParameterInfo>");
    }

    /**
     * The openID line must be answered with ACK before the request is sent. Returns null on a
     * missing ACK, an unexpected reply, a failed connection or an I/O error.
     */
    private String getParameterInfo(String key, String request) {
        String result = null;

        try {
            if (connect()) {
                out.println("<openID></openID>");

                if (ACK.equals(in.readLine())) {
                    out.println(request);

                    String line = in.readLine();

                    // Example: with key "mode", the reply
                    // <kParameterInfo>mode="on"</kParameterInfo> passes this prefix check and the
                    // group captures on. The greedy group runs to the last quote before the
                    // closing tag.
                    if (line != null && line.startsWith("<kParameterInfo>" + key)) {
                        Pattern ipPattern = Pattern.compile("<kParameterInfo>" + key + "=\"(.*)\"" + "</kParameterInfo>");
                        Matcher matcher = ipPattern.matcher(line);
                        if (matcher.find()) {
                            result = matcher.group(1);
                        }
                    } else {
                        logger.warn("Gateway returned : " + line + " while trying to get parameterInfo : " + key);
                    }
                } else {
                    logger.error("Did not receive ACK after openID");
                    // The finally block below still runs, so the connection is closed on this
                    // early return too.
                    return null;
                }
            }
        } catch (IOException e) {
            logger.error("Could not dispatch kParameterInfo.", e);
        } finally {
            disconnect();
        }

        return result;
    }

    /**
     * Reports whether a TCP connection can be opened right now; the connection is closed at once
     * and nothing is sent.
     */
    public synchronized boolean isAvailable() {
        boolean connect = connect();
        disconnect();

        return connect;
    }
}

/*
 * Detects loss of a remote WatchDogClient by serving one connection at a time and sending an echo
 * byte every time_interval. Each reply is read with a timeout of number_of_intervals times
 * time_interval; an ordinary reply keeps the link, ABORT or a timeout ends it as FAILURE, and EOF,
 * end of stream or other I/O errors end it as SUCCESS. After each link the handler gets the status
 * and remote host address, and the thread accepts again until the server socket is closed.
 */
package com.briberia.commons.watchdog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * It implements an abnormal termination detector for a server used in conjunction with <code>WatchDogClient</code> on the remote
 * server. The mechanism is based on heart-beat messages wrapped in a single byte stream exchanged between the two objects.
 */

public class WatchDogServer extends AbstractWatchDogThread {

    private static final Log log = LogFactory.getLog(WatchDogServer.class);

    private static final int DEFAULT_TIME_INTERVAL = 1000;
    private static final int DEFAULT_NUMBER_OF_TIME_INTERVALS = 10;

    private int number_of_intervals;
    private int time_interval;

    private ServerSocket socketServer = null;

    /**
     * Package-visible and set by run for the current connection; reset closes it from the calling
     * thread to end that connection.
     */
    Socket socket = null;
    private WatchDogNotification notificationHandler;

    public WatchDogServer(final int localPort, final WatchDogNotification notificationHandler) throws IOException {
        super("watchdog server thread");
        this.socketServer = new ServerSocket(localPort);
        this.socketServer.setReuseAddress(true);
        this.notificationHandler = notificationHandler;
        // Each setting comes from its system property when that holds an integer, otherwise from
        // the default, giving 10 intervals of 1000 ms.
        number_of_intervals = Integer.getInteger("com.briberia.commons.watchdog.numberoftimeintervals", DEFAULT_NUMBER_OF_TIME_INTERVALS);
        time_interval = Integer.getInteger("com.briberia.commons.watchdog.timeinterval", DEFAULT_TIME_INTERVAL);
        log.debug("using number_of_intervals: " + number_of_intervals);
        log.debug("using time_interval (ms): " + time_interval);
    }

    public void run() {

        InputStream is;
        OutputStream os;
        boolean inError = false;
        InetSocketAddress remoteAddress = null;

        try {
            while (!socketServer.isClosed()) {

                // Blocks until a client connects; once reset closes the server socket this throws,
                // which leads to the outer catch and the cleanup in finally.
                socket = socketServer.accept();
                remoteAddress = (InetSocketAddress) socket.getRemoteSocketAddress();
                String remoteAddressS = remoteAddress.getAddress().getHostAddress();

                // server handler
                if (log.isDebugEnabled()) {
                    log.debug("accepted connection from " + remoteAddressS);
                    log.debug("using read timeout: " + number_of_intervals * time_interval + "  ms");
                }

                socket.setKeepAlive(true);
                // With the defaults the read timeout is 10 × 1000 = 10000 ms, so a client that
                // stays silent for ten seconds after an echo is reported as FAILURE.
                socket.setSoTimeout(number_of_intervals * time_interval); // time_interval is the time between sending echo_command
                socket.setTrafficClass(IPTOS_LOWDELAY);
                is = socket.getInputStream();
                os = socket.getOutputStream();
                inError = false;
                int i;

                while (socket.isConnected()) {
                    try {
                        // Spaces the echo requests by time_interval; an interrupt only cuts this
                        // wait short.
                        sleep(time_interval);
                    } catch (InterruptedException inte) {
                    }
                    try {
                        os.write(ECHO_COMMAND);
                        os.flush();
                        i = is.read();
                        if (i != EOF && i != -1) {
                            if (i != ABORT) {
                                // An ordinary reply, such as the 1 the client sends back: go
                                // around for the next echo.
                                continue;
                            }
                            // abort received
                            if (log.isDebugEnabled()) {
                                log.debug("abort received from " + remoteAddressS + " killing postgres client handlers");
                            }
                            inError = true;
                        } else // clean termination
                            if (log.isDebugEnabled()) {
                                log.debug("normal termination " + (i == EOF ? "EOF" : "-1") + " from " + remoteAddressS
                                        + "  received");
                            }
                    } catch (IOException ioe) {
                        // Only a read timeout marks failure; other I/O errors, such as those after
                        // reset closes the socket, count as normal termination.
                        if (ioe instanceof SocketTimeoutException) {
                            if (log.isDebugEnabled()) {
                                log.debug("SocketTimeoutException received from " + remoteAddressS + " killing postgres client handlers");
                            }
                            inError = true;
                        } else if (log.isDebugEnabled()) {
                            log.debug("normal termination, IOException received from " + remoteAddressS, ioe);
                        }
                    }
                    // Every outcome except an ordinary reply reaches this break, so one pass ends
                    // the current connection.
                    break;
                }
                if (log.isDebugEnabled()) {
                    log.debug("cleaning-up connection from " + remoteAddressS);
                }
                try {
                    socket.close();
                    socket = null;
                    is = null;
                    os = null;

                } catch (Exception ex) {
                }
                if (log.isDebugEnabled()) {
                    log.debug("invoking notification handler for " + remoteAddressS + " status: "
                            + (inError ? WatchDogStatus.FAILURE : WatchDogStatus.SUCCESS));
                }
                // The handler runs on this thread before the next accept, so a slow handler delays
                // serving the next client.
                notificationHandler.remoteStatus(this, inError ? WatchDogStatus.FAILURE : WatchDogStatus.SUCCESS, remoteAddress.getAddress().getHostAddress());
            }

        } catch (IOException ex) {
            // shutting down socketServer , exit running thread
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ioex) {
                    // ignorable
                }
                socket = null;
            }
            if (socketServer != null) {
                try {
                    socketServer.close();
                } catch (IOException ioex) {
                    // ignorable
                }
                socketServer = null;
            }
        }
    }

    /**
     * Closing the server socket stops the accept loop; closing the current socket makes its
     * pending write or read fail, so that connection is reported as SUCCESS. When no connection is
     * open the null socket throws here and the catch swallows it.
     */
    public void reset() {
        try {
            socketServer.close();
        } catch (Exception e) {
        }
        try {
            socket.close();
        } catch (Exception e) {
            // just in case the socket was not closed:
        }
    }

}

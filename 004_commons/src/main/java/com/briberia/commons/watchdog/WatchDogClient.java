/*
 * Keeps the client end of a one-byte heartbeat link: the constructor connects, run answers echo
 * requests until the link ends, and the handler then gets SUCCESS or FAILURE. close and abort,
 * called from another thread, write a termination byte and close the socket, which ends the
 * blocking read in run; forcedClosing tells run whether that loss was requested.
 */
package com.briberia.commons.watchdog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WatchDogClient extends AbstractWatchDogThread {

    private static final Log log = LogFactory.getLog(WatchDogClient.class);

    private Socket socket;
    private WatchDogNotification notificationHandler;
    private boolean echo = true, inError;
    private boolean forcedClosing = false;
    private boolean local = false;

    public WatchDogClient(final InetAddress remoteAddress, final int remotePort, final WatchDogNotification notificationHandler) throws IOException {
        super("watchdog client thread");
        try {
            socket = new Socket(remoteAddress, remotePort);
        } catch (Exception e) {
            // A failed connection is not rethrown; if the target is this host, the client is
            // marked local, so run does nothing and close reports the status.
            if (remoteAddress.getHostAddress().equals(InetAddress.getLocalHost().getHostAddress())) {
                this.local = true;
            }
        }
        this.notificationHandler = notificationHandler;
    }

    public void run() {
        if (this.local)
            return;
        OutputStream os = null;
        InputStream is = null;
        inError = false;
        try {
            socket.setKeepAlive(true);
            // Zero disables the read timeout, so the loop blocks until the server sends a byte or
            // the link breaks; the server alone judges liveness.
            socket.setSoTimeout(0);
            socket.setTrafficClass(IPTOS_LOWDELAY);
            is = socket.getInputStream();
            os = socket.getOutputStream();
        } catch (Exception e) {
            notificationHandler.remoteStatus(this, WatchDogStatus.FAILURE, null);

            return;
        }

        int command;

        try {
            while (socket.isConnected() && !inError) {

                try {
                    command = is.read();
                    switch (command) {
                        // End of stream means the server closed the link; it counts as failure
                        // unless close set forcedClosing first.
                        case -1:
                            if (!forcedClosing) {
                                inError = true;
                            }
                            socket.close();
                            break;
                        case ECHO_COMMAND:
                            if (echo) {
                                // The server treats any reply byte other than EOF or ABORT as
                                // alive; with echo disabled nothing is sent and the server's read
                                // timeout ends the link.
                                os.write(1);
                                os.flush();
                            }
                            break;
                        default:
                            // unknown commands are ignored
                            break;
                    }
                } catch (IOException ioe) {
                    if (!forcedClosing) {
                        inError = true;
                    }
                    break;
                }

            }

            try {
                socket.close();
            } catch (Exception ex) {
                // ignorable
            }
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ioex) {
                    // ignorable
                }
                socket = null;
            }
            notificationHandler.remoteStatus(this, inError ? WatchDogStatus.FAILURE : WatchDogStatus.SUCCESS, null);

        }
    }

    public void close() {
        // run returned at once for a local client and sent no status, so SUCCESS is reported here
        // instead.
        if (local) {
            this.notificationHandler.remoteStatus(this, WatchDogStatus.SUCCESS, null);
        }
        if (socket != null) {
            try {
                OutputStream os = socket.getOutputStream();
                os.write(EOF);
                os.flush();
                // Set before the socket closes, so the read failure this causes in run is reported
                // as SUCCESS.
                this.forcedClosing = true;
                socket.close();
            } catch (IOException ioex) {
            }
        }
    }

    public void disableEcho() {
        echo = false;
    }

    /**
     * Unlike close, forcedClosing stays false, so run reports FAILURE, and the server treats the
     * ABORT byte as an error.
     */
    public void abort() {
        if (socket != null) {
            try {
                OutputStream os = socket.getOutputStream();
                os.write(ABORT);
                os.flush();
                socket.close();
            } catch (IOException ioex) {
            }
        }
    }

}

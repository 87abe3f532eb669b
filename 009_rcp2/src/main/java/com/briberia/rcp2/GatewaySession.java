/*
 * Runs a line-based text session with a remote frame over TCP on its own thread. It connects from
 * a chosen local address and sends an openID handshake with the room name. It then fetches the
 * layout list, current layout and software version into the shared GuiStatusModel. Afterwards it
 * loops, each turn sending a pending layout load, a pending raw command or a fresh poll, then
 * waiting on newCommandLock. Other threads pass in work through loadLayout, sendGatewayCommand and
 * stopSessionThread, which set shared fields and wake that wait.
 */
package com.briberia.rcp2;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class GatewaySession implements Runnable {

    private static Logger log = Logger.getLogger(GatewaySession.class);
    /**
     * Read for KaleidoIP, Room, EthernetAdapterAddress and GatewayPort; the constructor needs a
     * non-null Room entry.
     */
    private HashMap<String, String> settings;
    private String kaleidoIP;
    private String roomName;
    private Socket socket;
    /**
     * A single list that is cleared and refilled in place; the same object is handed to
     * guiStatusModel each time.
     */
    private List<String> layoutNames = new ArrayList<String>();
    /**
     * Set from another thread by stopSessionThread. It is checked once per loop turn and when a
     * SocketException or UnknownHostException arrives.
     */
    private boolean stopGatewaySession = false;
    /**
     * One-slot hand-off from loadLayout, where empty means nothing is pending. A second call
     * before the loop sends the first replaces the earlier name.
     */
    private String newLayout = "";
    /**
     * Monitor for the timed wait between loop turns; a notifyAll on it from another thread ends
     * the wait early.
     */
    private final Object newCommandLock = new Object();
    private final GuiStatusModel guiStatusModel = GuiStatusModel.getInstance();
    /**
     * Holds the latest reply text and is reset before each read.
     */
    private CharArrayWriter response = new CharArrayWriter();
    private int readChar = 0;
    private PrintWriter out;
    private BufferedReader in;
    /**
     * Length of the wait between loop turns, and of the pause before reconnecting after a
     * SocketException.
     */
    private final int QUERY_RATE = 2000; // Query rate in milliseconds
    /**
     * One-slot hand-off filled by sendGatewayCommand, working the same way as newLayout.
     */
    private String commandToSend = "";

    public GatewaySession(HashMap<String, String> settings) {
        this.settings = settings;
        this.kaleidoIP = settings.get("KaleidoIP");
        roomName = settings.get("Room");
        // Keeps only the text after the first backslash, so "SITE\Room1" becomes "Room1". With no
        // backslash, indexOf gives -1 and the whole name is kept.
        roomName = roomName.substring(roomName.indexOf("\\") + 1);
        layoutNames.clear();
    }

    @Override
    public void run() {
        try {
            // Each pass opens one connection. Passes end with break on a refused handshake or on a
            // stop, while a read timeout, SocketException or UnknownHostException starts another
            // pass with a new socket.
            while (true) {
                response.reset();
                readChar = 0;

                try {
                    InetAddress nifAddress = InetAddress.getByName(settings.get("EthernetAdapterAddress"));
                    InetAddress kaleidoAddress = InetAddress.getByName(kaleidoIP);

                    // Create a TCP socket connected to the Kaleido's gateway socket
                    if (socket != null && socket.isClosed() == false) {
                        socket.close();
                    }

                    // Connects to port 13000 (or the GatewayPort setting) from the chosen adapter
                    // address, with an ephemeral local port.
                    socket = new Socket(kaleidoAddress, Integer.parseInt(settings.getOrDefault("GatewayPort", "13000")), nifAddress, 0);
                    // Each read blocks at most 5000 ms before throwing SocketTimeoutException.
                    socket.setSoTimeout(5000);
                    out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
                    in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));

                    // Send an openID command either because the GatewaySession thread just started up
                    // or the connection to the Kaleido was lost
                    log.debug("Sending openID command to Kaleido with room name: \"" + roomName + "\"");
                    out.print("<openID>" + roomName + "</openID>" + "\n");
                    out.flush();

                    // Appends a char only while more input is ready, so the char read when nothing
                    // is left is dropped. A reply of "<ack/>\n" that arrives whole therefore
                    // becomes "<ack/>", which is exactly the string the check below compares
                    // against.
                    while ((readChar = in.read()) != -1) {
                        if (in.ready()) {
                            response.append((char) readChar);
                        } else {
                            break;
                        }
                    }

                    // A refused handshake leaves an empty layout list in the model and ends the
                    // thread; no reconnect is tried.
                    if (response.toString().equals("<ack/>") == false) {
                        log.error("Could not connect to Kaleido to retreive "
                                + "layout names.  Received: \"" + response
                                + "\" in response to openID command.");
                        socket.close();
                        layoutNames.clear();
                        guiStatusModel.setLayoutList(layoutNames);
                        break;
                    }

                    // Query Kaleido for a layout list
                    log.debug("Querying Room Layout List...");
                    out.print("<getKLayoutList/>\n");
                    out.flush();
                    readResponseFromKaleido();
                    parseLayoutListResponse(response.toString());
                    guiStatusModel.setLayoutList(layoutNames);

                    // Query Kaleido for the current layout name
                    log.debug("Querying Current Layout name...");
                    out.print("<getKCurrentLayout/>\n");
                    out.flush();
                    readResponseFromKaleido();

                    // readResponseFromKaleido keeps the trailing newline, so a refusal is matched
                    // here as "<nack/>\n", unlike the handshake check.
                    if (response.toString().equals("<nack/>\n") == false) {
                        guiStatusModel.setCurrentLayout(parseCurrentLayoutResponse(response.toString()));
                    }

                    // Query Kaleido for the software version
                    log.debug("Querying Kaleido Software Version...");
                    out.print("<getParameterInfo>get key=\"softwareVersion\"</getParameterInfo>\n");
                    out.flush();
                    readResponseFromKaleido();

                    if (response.toString().equals("<nack/>\n") == false) {
                        guiStatusModel.setKaleidoSoftwareVersion(parseSoftwareVersionResponse(response.toString()));
                    }

                    // Each turn sends one request in priority order: a pending layout load, then a
                    // pending command, otherwise a poll. A request set while a turn is running is
                    // sent on a later turn.
                    while (stopGatewaySession == false) {
                        if (newLayout.equals("") == false) { // Command to load a layout
                            log.info("Loading quick-pick layout: \"" + newLayout + "\"");
                            out.print("<setKCurrentLayout>set " + newLayout + "</setKCurrentLayout>" + "\n");
                            out.flush();
                            readResponseFromKaleido();

                            if (response.toString().contains("<ack/>") == true) {
                                log.info("Layout: \"" + newLayout + "\" has been loaded.");
                            } else {
                                log.error("Layout: \"" + newLayout + "\" couldn't be loaded.");
                            }

                            // Cleared whether or not the frame acknowledged it, so a failed load
                            // is not retried.
                            newLayout = "";
                        } else if (commandToSend.equals("") == false) { // Send a command to the Kaleido
                            log.info("Sending command to Kaleido: '" + commandToSend + "'");
                            out.print(commandToSend + "\n");
                            out.flush();
                            readResponseFromKaleido();

                            if (response.toString().contains("<ack/>") == true) {
                                log.info("Command: '" + commandToSend + "' has been acknowledged.");
                            } else {
                                log.error("Command: '" + commandToSend
                                        + "' couldn't be executed by the kaleido!");
                            }

                            // Like newLayout, the command gets exactly one attempt.
                            commandToSend = "";
                        } else {
                            log.debug("Requesting layout list.");
                            out.print("<getKLayoutList/>\n");
                            out.flush();
                            readResponseFromKaleido();
                            parseLayoutListResponse(response.toString());
                            guiStatusModel.setLayoutList(layoutNames);

                            // Query Kaleido for the current layout name
                            log.debug("Querying Current Layout name...");
                            out.print("<getKCurrentLayout/>\n");
                            out.flush();
                            readResponseFromKaleido();

                            if (response.toString().equals("<nack/>\n") == false) {
                                guiStatusModel.setCurrentLayout(parseCurrentLayoutResponse(response.toString()));
                            }
                        }

                        synchronized (newCommandLock) {
                            try {
                                // Waits up to QUERY_RATE ms, or less if loadLayout,
                                // sendGatewayCommand or stopSessionThread calls notifyAll.
                                // InterruptedException is ignored, so an interrupt only shortens
                                // one wait.
                                newCommandLock.wait(QUERY_RATE);
                            } catch (InterruptedException ex) {
                            }
                        }
                    }

                    log.debug("GatewaySessionThread is ending.");

                    // Reached only after a stop request. Pushing the cleared list empties the
                    // layout choices in the model.
                    if (socket != null) {
                        socket.close();
                        layoutNames.clear();
                        guiStatusModel.setLayoutList(layoutNames);
                    }

                    break;

                } catch (SocketException ex) {
                    // End of stream inside readResponseFromKaleido also arrives here as a
                    // SocketException, so a dropped connection leads to a reconnect after one wait
                    // unless a stop was requested.
                    log.log(Level.ERROR, "SocketException while querying "
                            + "layouts.  Will try again.", ex);

                    if (stopGatewaySession == true) {
                        log.debug("GatewaySessionThread is ending.");

                        if (socket != null) {
                            socket.close();
                            layoutNames.clear();
                            guiStatusModel.setLayoutList(layoutNames);
                        }

                        break;
                    }

                    if (socket != null) {
                        socket.close();
                    }

                    // Tries again after QUERY_RATE ms, not at once, while the frame refuses.
                    synchronized (newCommandLock) {
                        try {
                            newCommandLock.wait(QUERY_RATE);
                        } catch (InterruptedException ie) {
                        }
                    }

                } catch (UnknownHostException ex) {
                    // Unlike the SocketException path, there is no wait here, so the next pass
                    // tries to connect again straight away.
                    log.log(Level.ERROR, "UnknownHostException while querying "
                            + "layouts.  Will try again.", ex);

                    if (stopGatewaySession == true) {
                        log.debug("GatewaySessionThread is ending.");

                        if (socket != null) {
                            socket.close();
                        }

                        layoutNames.clear();
                        guiStatusModel.setLayoutList(layoutNames);
                        break;
                    }

                    if (socket != null) {
                        socket.close();
                    }

                } catch (SocketTimeoutException ex) {
                    // A timeout from a read outside readResponseFromKaleido, such as the handshake
                    // read, starts a new pass at once. The old socket is closed at the top of that
                    // pass.
                    log.log(Level.WARN, "SocketTimeoutException while reading "
                            + "bytes.", ex);
                }
            }

        } catch (IOException ex) {
            // Any other IOException, including one raised while closing a socket, ends the thread.
            log.log(Level.ERROR, "IOException in the GatewaySession thread.", ex);
        }
    }

    /**
     * Rebuilds layoutNames by cutting the reply at each ".kg2". Example: "<kLayoutList>A.kg2
     * B.kg2</kLayoutList>\n" is reduced to "A.kg2 B.kg2", which gives "A" and then, after trimming
     * the rest, "B". The sorted list is "", "A", "B", with the blank first.
     */
    private void parseLayoutListResponse(String kxResponse) {
        layoutNames.clear();
        layoutNames.add(""); // Add a blank to allow users to deselect layout names
        kxResponse = kxResponse.replace("<kLayoutList>", "");
        kxResponse = kxResponse.replace("</kLayoutList>", "");
        kxResponse = kxResponse.replaceAll("\n", "");

        while (kxResponse.length() != 0) {
            // A leftover without ".kg2" is not a layout name and is skipped.
            int endIndex = kxResponse.indexOf(".kg2");
            if (endIndex == -1) {
                break;
            }
            layoutNames.add(kxResponse.substring(0, endIndex));

            // endIndex + 4 points just past ".kg2"; when nothing follows it, the loop ends.
            if (kxResponse.length() > (endIndex + 4)) {
                kxResponse = kxResponse.substring(endIndex + 4);
                kxResponse = kxResponse.trim();
            } else {
                kxResponse = "";
            }
        }

        Collections.sort(layoutNames);
    }

    /**
     * Removes the tags, "name=", ".kg2", quotes and newlines wherever they appear, so
     * <kCurrentLayout>name="Main.kg2"</kCurrentLayout> followed by a newline yields Main.
     */
    private String parseCurrentLayoutResponse(String kxResponse) {
        kxResponse = kxResponse.replace("<kCurrentLayout>", "");
        kxResponse = kxResponse.replace("</kCurrentLayout>", "");
        kxResponse = kxResponse.replace("name=", "");
        kxResponse = kxResponse.replace(".kg2", "");
        kxResponse = kxResponse.replace("\"", "");
        kxResponse = kxResponse.replace("\n", "");

        return kxResponse.toString();
    }

    /**
     * Applies the same stripping to the software version reply, leaving only the text that was
     * between the quotes.
     */
    private String parseSoftwareVersionResponse(String kxResponse) {
        kxResponse = kxResponse.replace("<kParameterInfo>", "");
        kxResponse = kxResponse.replace("</kParameterInfo>", "");
        kxResponse = kxResponse.replace("softwareVersion=", "");
        kxResponse = kxResponse.replace("\"", "");
        kxResponse = kxResponse.replace("\n", "");

        return kxResponse.toString();
    }

    /**
     * The name is stored before the synchronized notify, so the loop sees it once it reacquires
     * the lock and leaves its wait.
     */
    public void loadLayout(String layoutName) {
        newLayout = layoutName;

        synchronized (newCommandLock) {
            log.debug("New Layout Name received, '" + layoutName
                    + "'; notifying waiting threads.");
            newCommandLock.notifyAll();
        }
    }

    public void sendGatewayCommand(String command) {
        commandToSend = command;

        synchronized (newCommandLock) {
            newCommandLock.notifyAll();
        }
    }

    /**
     * Sets the flag and closes the streams if a connection was made. It then wakes the wait so the
     * loop sees the flag without sitting out the rest of QUERY_RATE.
     */
    public void stopSessionThread() {
        log.debug("Requesting the GatewaySessionThread to stop.");
        stopGatewaySession = true;

        try {
            // The streams exist only once a connection was made.
            if (in != null) {
                in.close();
                out.close();
            }
        } catch (IOException ex) {
            log.error("IOException while stopping the GatewaySession thread", ex);
        }

        synchronized (newCommandLock) {
            newCommandLock.notifyAll();
        }
    }

    /**
     * Blocks for the first char of a reply, then takes every char already buffered, keeping
     * newlines. Each timeout counts as one try, up to 10 tries of up to 5000 ms each, about 50 s
     * in all. If every try times out, it returns with an empty response instead of throwing.
     */
    private void readResponseFromKaleido() throws IOException {
        log.debug("Going to read a gateway response from the Kaleido.");
        response.reset();
        int t = 1;

        while (t <= 10) {
            try {
                readChar = in.read();
                // At end of stream the frame has closed the connection; run connects again.
                if (readChar == -1) {
                    throw new SocketException("The frame closed the gateway connection.");
                }
                response.append((char) readChar);

                // The reply is taken to end at the first moment no further char is buffered.
                while (in.ready()) {
                    // Keep appending characters to the string
                    readChar = in.read();
                    response.append((char) readChar);
                }

                break; // All characters have been read
            } catch (SocketTimeoutException ex) {
                log.debug("Did not receive a gateway response from the Kaleido in: '"
                        + socket.getSoTimeout() + "'ms. Will try "
                        + (10 - t) + " more times.");
                t++;
            }
        }

        log.debug("Received a gateway response of: '"
                + response.toString().replace("\n", "\\n") + "'");
    }
}

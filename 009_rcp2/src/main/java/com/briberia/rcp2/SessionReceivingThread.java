/*
 * Reads the device's TCP replies one byte at a time, frames them and sends each to a handler that
 * updates the shared GUI model. A frame is 0x03, 0x01, a two-byte big-endian count, and then that
 * many bytes. A count of 0 is a keep-alive acknowledgement; otherwise the first two bytes are the
 * opcode and the rest are data. Login responses are handled while holding the lock passed in and
 * then wake its waiters, so a session thread can wait there for the result. Keep-alive
 * acknowledgements only count after a login has been granted. stop closes the stream to end the
 * read loop.
 */
package com.briberia.rcp2;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

import org.apache.log4j.Logger;

/*
 * This class is responsible for receiving Responses from the Kaleido.
 */
class SessionReceivingThread implements Runnable {

    private static Logger log = Logger.getLogger(SessionReceivingThread.class);
    private BufferedInputStream in;
    private GuiStatusModel guiStatusModel = GuiStatusModel.getInstance();
    /**
     * Stays false until a login is granted, so keep-alive acknowledgements that come earlier are
     * ignored.
     */
    private boolean handleKeepAlivePackets = false;
    /**
     * Supplied by the creator and shared with the thread waiting for the login result; it is both
     * the monitor held here and the one notified.
     */
    private final Object accessResponseLock;
    
    public SessionReceivingThread(Socket socket, Object arl) throws IOException {
        log.info("Creating Session Receiving Thread");
        this.in = new BufferedInputStream(socket.getInputStream());
        this.accessResponseLock = arl;
    }
    
    @Override
    public void run() {
        log.debug("SessionReceivingThread started!");
        int oneByte;
        try {
            //Stop reading once the stream has ended
            while ((oneByte = in.read()) != -1) {
                //Whenever we receive data we need to handle it.
                if (oneByte == 0x03) {
                    //check to see if we have a RCP_PACKET or an RCP_KEEP_ALIVE packet
                    oneByte = in.read();
                    // Only a 0x01 after the 0x03 starts a frame. Any other byte is dropped, and
                    // scanning goes on for the next 0x03.
                    switch (oneByte) {
                        case 0x01:
                            log.debug("We have a header and will try to get other data.");
                            int byteCount = in.read();
                            // Big-endian count: bytes 00 05 give 5, that is two opcode bytes plus
                            // three data bytes.
                            byteCount = (byteCount << 8) + in.read();
                            log.debug("Found Byte Count of: " + byteCount);
                            // A count of 1 or 2 cannot hold an opcode plus data, so it falls
                            // through to the error branch below.
                            if (byteCount > 2) {
                                //We are not a Keep Alive packet but we received data
                                int opcode = in.read();
                                opcode = (opcode << 8) + in.read();
                                log.debug("Found opcode: 0x" + Integer.toHexString(opcode));
                                //All other bytes will be data bytes
                                byteCount -= 2;
                                // For the frame 03 01 00 05 21 02 00 13 88, the opcode is 0x2102
                                // and this array becomes [0x00, 0x13, 0x88].
                                int[] data = new int[byteCount];
                                for (int i = 0; i < byteCount; i++) {
                                    data[i] = in.read();
                                    if (data[i] == -1) {
                                        // Turns an end of stream inside a frame into an
                                        // IOException, so the loop below ends instead of handing
                                        // on a partial packet.
                                        throw new EOFException("Stream ended in the middle of a packet.");
                                    }

                                }
                                //We have one complete packet
                                handleOneCompletePacket(opcode, data);
                            } else if (byteCount == 0) {
                                log.debug("Received keep alive acknowledgement.");
                                if (handleKeepAlivePackets) {
                                    handleOneKeepAliveResponse();
                                }
                            } else {
                                log.error("Received an invalid byte count of: " + byteCount);
                            }
                            break;
                        default:
                        //ignore
                    }
                } else {
                    log.info("Ignoring a byte received from the Kaleido: " + oneByte);
                }
            }
        } catch (IOException ex) {
            //We have received some kind of IOException and therefore cannot continue reading
            log.warn("IOException while reading a byte from the socket.  We are no longer connected to the KX.");
        }
    }
    
    /**
     * Dispatches on the opcode: 0x2102 is the login result, 0x2007 a button state and 0x2310
     * screen text. Anything else is logged and dropped.
     */
    private void handleOneCompletePacket(int opcode, int[] data) {

        if (opcode == 0x2102) {
            // All changes to the model happen while holding the lock, so the waiting thread sees
            // them once it wakes.
            synchronized (accessResponseLock) {
                //We received a login response
                log.debug("Handling a packet from the KX with opcode: 0x" + Integer.toHexString(opcode) + " with data: " + Arrays.toString(data));
                int result = data[0];
                int port = 0;
                // The port is read only when at least three data bytes came; otherwise it stays 0.
                // With data [0x00, 0x13, 0x88] the port is 0x1388 = 5000.
                if (data.length > 2) {
                    port = data[1] << 8;
                    port += data[2];
                }

                switch (result) {
                    case 0:
                        log.info("Access granted");
                        guiStatusModel.setScreenText("Access granted", true);
                        guiStatusModel.setConnectedToKX(true);
                        guiStatusModel.setPortNumber(port);
                        // From here on keep-alive acknowledgements mark the session as logged in.
                        this.handleKeepAlivePackets = true;
                        break;
                    case 1:
                        log.info("Access denied, unknown room.");
                        guiStatusModel.setConnectedToKX(false);
                        guiStatusModel.setScreenText("Access denied:\nUnknown Room.", true);
                        break;
                    case 2:
                        log.info("Access denied, unknown user");
                        guiStatusModel.setConnectedToKX(false);
                        guiStatusModel.setScreenText("Access denied:\nUnknown User.", true);
                        break;
                    case 3:
                        log.info("Access denied, wrong password");
                        guiStatusModel.setConnectedToKX(false);
                        guiStatusModel.setScreenText("Access denied:\nWrong Password.", true);
                        break;
                    case 4:
                        log.info("Access denied, unsupported device");
                        guiStatusModel.setConnectedToKX(false);
                        guiStatusModel.setScreenText("Access denied:\nWrong device.", true);
                        break;
                    default:
                        log.error("Received invalid result byte for POSITION_LOGIN_RESPONSE command: " + result);
                }

                //Notify the Session Thread
                log.debug("Notifying Session thread that we received a Login response.");
                // Runs for every result, including unknown ones, so the waiting thread always
                // wakes.
                accessResponseLock.notifyAll();
            }
        } else if (opcode == 0x2007) {
            //We received a buttonState packet
            if (data.length < 3) {
                log.warn("Ignoring a buttonState packet with too few data bytes: " + Arrays.toString(data));
                return;
            }
            // The button id is big-endian in bytes 0 and 1, and the state is byte 2. Extra bytes
            // are ignored.
            int buttonId = data[0] << 8;
            buttonId += data[1];
            int buttonState = data[2];
            guiStatusModel.setButtonState(buttonId, buttonState);
            log.debug("Received a buttonState from the Kaleido: " + Arrays.toString(data));
        } else if (opcode == 0x2310) {
            //We received a screen text request.
            log.debug("Received a displayMessage from the Kaleido: " + Arrays.toString(data));
            // Skips data byte 0 and treats each remaining value as one character code.
            String text = new String(data, 1, data.length - 1);
            // Line one is characters 0 to 14; the character at index 15 is never shown.
            String line1 = text.substring(0, Math.min(15, text.length()));
            String line2 = "";
            if (text.length() > 16) {
                // Line two runs from index 16 up to the last zero character. If that zero lies
                // before 16, or there is none (-1), it runs to the end. With 32 characters and the
                // last zero at index 30, line two is characters 16 to 29.
                int end = text.lastIndexOf(0x00);
                if (end < 16) {
                    end = text.length();
                }
                line2 = text.substring(16, end);
            }
            text = line1.trim() + "\n" + line2.trim();
            log.debug("Setting ScreenText to: \'" + text.replaceAll("\n", "\\\\n") + "\'");
            guiStatusModel.setScreenText(text, true);
        } else {
            log.warn("Ignoring unsupported opcode: 0x" + Integer.toHexString(opcode) + " received from the Kaleido with data: " + Arrays.toString(data));
        }
    }
    
    private void handleOneKeepAliveResponse() {
        log.debug("Received a keepAlive response from the KX.");
        // Sets a static flag on SessionThread, which all session instances share.
        SessionThread.loggedIn = true;
    }
    
    /**
     * Closing the stream makes the read blocked in run fail with an IOException, which ends the
     * loop with the warning.
     */
    public void stop() {
        try {
            in.close();
        } catch (IOException ex) {
            log.warn("IOException while stoping the SessionReceivingThread.");
        }
    }
}

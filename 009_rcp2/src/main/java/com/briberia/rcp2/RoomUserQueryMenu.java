/*
 * Runs a keypad login menu that asks a device over UDP for the users of one room, lets the keypad
 * scroll through and pick a user, then collects a numeric password. The constructor builds the
 * fixed 24-byte request from the "Room" setting, and run sends it, waits for a reply, fills the
 * user list and shows the first name. The digit, enter, escape and delete actions then share the
 * displayed user, the selected user and the two password buffers, and push text to the shared
 * GuiStatusModel. Selecting a user switches the digits from scrolling to password entry. A second
 * enter stores "User" and a Base64 "Password" into the settings map passed in.
 */
package com.briberia.rcp2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RoomUserQueryMenu implements Runnable {

    private static Logger log = Logger.getLogger(RoomUserQueryMenu.class);
    /**
     * Shared with the caller: the room, adapter address, device address and ports are read from
     * it, and the chosen user and encoded password are written back into it.
     */
    private HashMap<String, String> settings = null;
    /**
     * The request packet, built once in the constructor and sent unchanged by each run.
     */
    private byte[] data;
    private DatagramSocket socket = null;
    //How long to wait for the user list response (in milliseconds).
    final private int USER_QUERY_TIMEOUT = 7500;
    /**
     * Names in the order first received, with no duplicates, so list indices drive scrolling.
     */
    private List<String> users;
    private String roomName;
    /**
     * The name currently on screen; null until a reply arrives and again after escape.
     */
    private String displayedUser;
    /**
     * Null while browsing names; once set, the digit keys type password digits instead of
     * scrolling.
     */
    private String selectedUser;
    private StringBuffer password = new StringBuffer();
    /**
     * Holds one '#' per typed digit, so the screen shows how many digits were typed but never the
     * digits.
     */
    private StringBuffer hiddenPassword = new StringBuffer();
    private GuiStatusModel guiStatusModel = GuiStatusModel.getInstance();

    public RoomUserQueryMenu(HashMap<String, String> settings) {
        this.settings = settings;

        users = new ArrayList<>();
        //Initialize the data bytes to be sent over the socket
        byte[] roomNameBytes;

        //Get the Room name to query users for
        roomName = settings.get("Room");
        // A missing "Room" setting makes this throw, so the menu cannot be built without one.
        roomNameBytes = roomName.getBytes();

        //Load the data we will send to the Kaleido
        data = new byte[24];
        //Send a position Request Byte
        data[0] = 3;
        data[1] = 1;
        //Bytes to follow
        data[2] = 0;
        // Counts the bytes after this four-byte header: 24 - 4 = 20.
        data[3] = 20;
        //Switch Data
        data[4] = 0x20;
        //Reserved data
        data[5] = 0x11;
        data[6] = 0x10;
        data[7] = 0x10;

        //The room name fills the remaining bytes of the packet
        for (int i = 0; i < roomNameBytes.length && i + 8 < data.length; i++) {
            data[i + 8] = roomNameBytes[i];
        }
    }

    public void one() {
        log.debug("Triggering 'one' action in Login Menu.");
        if (selectedUser != null) {
            addToPassword("1");
        }
    }

    /**
     * Scrolls to the previous name while no user is chosen, and stops at the first entry.
     */
    public void two() {
        log.debug("Triggering 'two' action in Login Menu.");
        if (selectedUser == null) {
            // The index is -1 when nothing is displayed; index > 0 is then false and nothing
            // happens.
            int index = users.indexOf(displayedUser);
            if (index > 0) {
                log.debug("No user selected, scrolling up the user list.");
                displayedUser = users.get(index - 1);
                displayText();
            }
        } else if (selectedUser != null) {
            addToPassword("2");
        }
    }

    public void three() {
        log.debug("Triggering 'three' action in Login Menu.");
        if (selectedUser != null) {
            addToPassword("3");
        }
    }

    public void four() {
        log.debug("Triggering 'four' action in Login Menu.");
        if (selectedUser != null) {
            addToPassword("4");
        }
    }

    public void five() {
        log.debug("Triggering 'five' action in Login Menu.");
        if (selectedUser != null) {
            addToPassword("5");
        }
    }

    public void six() {
        log.debug("Triggering 'six' action in Login Menu.");
        if (selectedUser != null) {
            addToPassword("6");
        }
    }

    public void seven() {
        log.debug("Triggering 'seven' action in Login Menu.");
        if (selectedUser != null) {
            addToPassword("7");
        }
    }

    /**
     * Scrolls to the next name while no user is chosen. If nothing is displayed, index -1 moves to
     * the first entry when the list is not empty.
     */
    public void eight() {
        log.debug("Triggering 'eight' action in Login Menu.");
        if (selectedUser == null) {
            int index = users.indexOf(displayedUser);
            if (index < users.size() - 1) {
                log.debug("No user selected, scrolling down the user list.");
                displayedUser = users.get(index + 1);
                displayText();
            }
        } else if (selectedUser != null) {
            addToPassword("8");
        }
    }

    public void nine() {
        log.debug("Triggering 'nine' action in Login Menu.");
        if (selectedUser != null) {
            addToPassword("9");
        }
    }

    public void zero() {
        log.debug("Triggering 'zero' action in Login Menu.");
        if (selectedUser != null) {
            addToPassword("0");
        }
    }

    /**
     * The first enter locks in the displayed name. The second saves the credentials, then calls
     * escape to clear the state and close the menu.
     */
    public void enter() {
        log.debug("Triggering 'enter' action in Login Menu.");
        if (selectedUser == null) {
            selectedUser = displayedUser;
            displayText();
            //Take the user out of Keypad Menu Mode so we can cancel from this menu
            guiStatusModel.setKeypadMenuMode(false);
        } else if (selectedUser != null) {
            //The user has entered a password so save the credentials.
            log.debug("Saving user: " + selectedUser);
            settings.put("User", selectedUser);
            log.debug("Saving user password.");
            // The digits are encoded before escape empties the password buffers; in the other
            // order an empty password would be stored.
            settings.put("Password", encodePassword());
            escape();
        }
    }

    /**
     * Resets the menu to its start state and leaves both keypad menu mode and the login menu. It
     * also runs after saving, after an empty reply and after a timeout.
     */
    public void escape() {
        log.debug("Triggering 'escape' action in Login Menu.");
        displayedUser = null;
        selectedUser = null;
        password = password.delete(0, password.length());
        hiddenPassword = hiddenPassword.delete(0, hiddenPassword.length());
        guiStatusModel.setKeypadMenuMode(false);
        guiStatusModel.setLoginMenuActive(false);
    }

    public void delete() {
        log.debug("Triggering 'delete' action in Login Menu.");
        if (selectedUser != null) {
            removeFromPassword();
        }
    }

    /**
     * Allows at most 8 digits and ignores further ones, but still refreshes the screen.
     */
    private void addToPassword(String digit) {
        if (password.length() < 8) {
            log.debug("Adding a digit to the password");
            password = password.append(digit);
            hiddenPassword = hiddenPassword.append("#");
        }
        // Keeps the masked text on screen in step with the buffer.
        displayText();
    }

    /**
     * Removes the last digit from both buffers together, so the count of '#' always matches the
     * password length.
     */
    private void removeFromPassword() {
        if (password.length() > 0) {
            log.debug("Deleting the last character from the password");
            password = password.delete(password.length() - 1, password.length());
            hiddenPassword = hiddenPassword.delete(hiddenPassword.length() - 1, hiddenPassword.length());
        }
        displayText();
    }

    private void displayText() {
        if (selectedUser == null) {
            guiStatusModel.setScreenText("Select User\n" + displayedUser);
        } else if (selectedUser != null) {
            guiStatusModel.setScreenText("Enter Password:\n" + hiddenPassword);
        }
    }

    /**
     * Copies the digits into a zero-filled 9-byte buffer, so the Base64 text always has 12
     * characters whatever the length. For "1234" the buffer is the four digit bytes followed by
     * five zero bytes. Since 9 divides by 3, no '=' padding is added.
     */
    private String encodePassword() {
        log.debug("Encoding password.");

        byte[] bytesToEnode = new byte[9];
        byte[] passwordBytes;
        passwordBytes = password.toString().getBytes();

        if (passwordBytes.length > 0) {
            for (int i = 0; i < passwordBytes.length; i++) {
                // Cannot overrun the buffer, because addToPassword keeps the password at 8 ASCII
                // digits or fewer.
                bytesToEnode[i] = passwordBytes[i];
            }
        }


        // The static form never adds line breaks; an instance of commons-codec 1.4 ends the text with CRLF.
        byte[] encodedBytes = Base64.encodeBase64(bytesToEnode);
        String encoded = new String(encodedBytes);
        log.debug("Base64 encoded the password.");
        return encoded;
    }

    /**
     * Runs once per query. It sends the request, then blocks on replies until one with the
     * expected opcode comes or 7.5 s pass with no packet. It always finishes by closing the socket
     * it opened.
     */
    @Override
    public void run() {
        DatagramPacket p;
        //Clear the user list in the model
        guiStatusModel.clearUserList();
        //Get the address of the NIF card.
        InetAddress nifAddress = null;
        try {
            nifAddress = InetAddress.getByName(settings.get("EthernetAdapterAddress"));
        } catch (UnknownHostException ex) {
            log.log(Level.ERROR, null, ex);
            // Returns before a socket exists; only the cleared user list is left behind.
            return;
        }
        try {

            log.debug("Creating the Socket on port 5120 of address: " + nifAddress.toString());
            // Binds to the configured adapter address so the request goes out, and the reply comes
            // in, on that interface. The local port defaults to 5120.
            socket = new DatagramSocket(Integer.parseInt(settings.getOrDefault("LocalQueryPort", "5120")), nifAddress);
            // Makes each receive below throw SocketTimeoutException after 7500 ms instead of
            // blocking forever.
            socket.setSoTimeout(USER_QUERY_TIMEOUT);

            /* *****************************************
             * Send a user list request to the Kaleido
             ******************************************* */
            InetAddress inetAddress = InetAddress.getByName(settings.get("KaleidoIP"));
            InetSocketAddress socketAddress = new InetSocketAddress(inetAddress, Integer.parseInt(settings.getOrDefault("QueryPort", "5121")));
            DatagramPacket packetToSend;

            log.debug("Sending User query packet to: " + inetAddress.toString());
            packetToSend = new DatagramPacket(data, data.length, socketAddress);
            socket.send(packetToSend);

        } catch (UnknownHostException ex) {
            // Every send failure closes the socket and returns without changing the screen text.
            Logger.getLogger(RoomUserQueryMenu.class.getName()).log(Level.ERROR, null, ex);
            if (socket != null) {
                socket.close();
            }
            return;
        } catch (SocketException ex) {
            log.log(Level.ERROR, "Socket Exception while querying users.", ex);
            if (socket != null) {
                socket.close();
            }
            return;
        } catch (IOException ex) {
            log.log(Level.ERROR, "IOException while sending user query packet.", ex);
            if (socket != null) {
                socket.close();
            }
            return;
        }

        //Create a byte buffer for receiving the Position_Response packets.
        byte[] byteBuffer = new byte[512];
        // Any datagram longer than 512 bytes is cut to 512, so at most (512 - 6) / 16 = 31 full
        // names fit.
        p = new DatagramPacket(byteBuffer, byteBuffer.length);
        int opcode = 0;
        int i;
        String userName;
        byte[] packetData;
        int packetDataLength;
        try {
            // Packets with another opcode are logged and skipped. Each new receive starts its own
            // 7.5 s timeout.
            while (true) {
                //wait for a packet
                socket.receive(p);
                packetData = p.getData();
                packetDataLength = p.getLength();

                log.debug("Received a Position_Response packet of: " + packetDataLength + " bytes.");
                //We received a position response packet
                opcode = packetData[4] << 8;
                opcode += packetData[5];

                if (opcode == 0x2111) {
                    log.debug("Received a Position_Response packet.");
                    // A reply with no bytes after the opcode means the room has no users.
                    if (packetDataLength > 6) {

                        //Get the usernames from every 16 bytes following the second OPCODE byte
                        for (i = 6; i < packetDataLength; i += 16) {
                            userName = new String(packetData, i, Math.min(16, packetDataLength - i));
                            // Trimming removes the zero bytes and spaces that pad each 16-byte
                            // field.
                            userName = userName.trim();
                            if (!users.contains(userName)) {
                                users.add(userName);
                            }
                        }
                        displayedUser = users.get(0);
                        guiStatusModel.setScreenText("Select User\n" + displayedUser);
                        // One matching reply ends the wait; later packets are not read.
                        break;
                    } else {
                        log.warn("The Kaleido doesn't have any users for room: \"" + roomName + "\"");
                        //Display on the gui that the Kaleido doesn't have any users
                        guiStatusModel.setScreenText("No users received.\nCheck room name.");
                        try {
                            //Sleep for 2.5 seconds so the user can see the above message.
                            Thread.sleep(2500);
                        } catch (InterruptedException e) {
                        }
                        // Closes the menu after the message has been shown.
                        escape();
                        break;
                    }
                } else {
                    log.error("Received a packet with invalid opcode while querying users: " + Integer.toHexString(opcode));
                }
            }
        } catch (SocketTimeoutException ex) {
            // No packet at all came within USER_QUERY_TIMEOUT; the user sees a message for 2.5 s
            // and the menu closes.
            log.warn("Did not receive a POSITION_RESPONSE packet in over " + USER_QUERY_TIMEOUT + "ms.");
            guiStatusModel.setScreenText("No users received\nfrom Kaleido.");
            try {
                //Sleep for 2.5 seconds so the user can see the above message.
                Thread.sleep(2500);
            } catch (InterruptedException rxe) {
            }
            escape();
        } catch (IOException ex) {
            // Other receive errors leave the screen and menu state unchanged.
            log.log(Level.ERROR, "IOException while receiving a Position_Response packet.", ex);
        }
        //Close the socket
        socket.close();
    }

    /*
     * Method takes a keyEvent as input and calls one of the public methods
     * defined in this class.
     * 
     * @param keyEvent : A Keyboard Key Value that tells which public method in 
     * this class to call.
     * 
     */
    public void handleEvent(int keyEvent) {
        // Maps key codes to actions: 10 is Enter (line feed), 27 Escape, 127 Delete and 48 to 57
        // the ASCII digits '0' to '9'. Other codes are ignored.
        switch (keyEvent) {
            case 10:
                enter();
                break;
            case 27:
                escape();
            case 127:
                delete();
                break;
            case 48:
                zero();
                break;
            case 49:
                one();
                break;
            case 50:
                two();
                break;
            case 51:
                three();
                break;
            case 52:
                four();
                break;
            case 53:
                five();
                break;
            case 54:
                six();
                break;
            case 55:
                seven();
                break;
            case 56:
                eight();
                break;
            case 57:
                nine();
                break;
            default:
        }
    }
}

/*
 * Builds one outgoing binary packet in memory when the object is created and keeps it so it can be
 * read back. Each constructor writes a header byte, a version byte and a two-byte big-endian
 * count. When there is a payload, it then writes a two-byte big-endian opcode and the payload
 * bytes; the accessors only read that finished buffer and the values it was built from.
 */
package com.briberia.rcp2;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class CommandToSend {

    private static Logger log = Logger.getLogger(CommandToSend.class);
    private final byte packetHeader = (byte) (0x0003);
    private final byte protocolVersion = (byte) (0x0001);
    /**
     * Counts the opcode's two bytes plus the payload. It is 0 when the payload is null, which
     * leaves the packet as only its four leading bytes.
     */
    private final int byteCount;
    private final int opcode;
    private final byte[] data;
    private final ByteArrayOutputStream packetToSend;

    public CommandToSend(int opcode, byte[] data) {

        log.debug("Creating a CommandToSend Object with opcode: 0x"
                + Integer.toHexString(opcode) + " and data: "
                + Arrays.toString(data));

        this.opcode = opcode;
        this.data = data;

        if (data == null) {
            byteCount = 0;
        } else {
            byteCount = 2 + data.length;
        }

        packetToSend = new ByteArrayOutputStream();
        packetToSend.write(packetHeader);
        packetToSend.write(protocolVersion);
        // Only the low 16 bits of the count reach the packet, high byte first. Example: opcode
        // 0x1234 with data {0x05} gives byteCount 3 and the packet 03 01 00 03 12 34 05.
        packetToSend.write((byteCount & 0xFF00) >> 8); // byte count, upper 8 bits
        packetToSend.write(byteCount & 0x00FF); // byte count, lower 8 bits

        // An empty but non-null array still gives byteCount 2, so the opcode is written with
        // nothing after it.
        if (byteCount > 0) {
            packetToSend.write((opcode & 0xFF00) >> 8); // opcode, upper 8 bits. assume opcode is a short
            packetToSend.write(opcode & 0x00FF); // opcode, lower 8 bits
            packetToSend.write(data, 0, data.length);
        }
    }

    /**
     * Splits the low 16 bits of command into a two-byte payload, high byte first, so byteCount is
     * always 4 and the opcode branch below always runs. Command 0x0102 yields payload bytes 01 02.
     */
    public CommandToSend(int opcode, int command) {

        log.debug("Creating a CommandToSend Object with opcode: 0x"
                + Integer.toHexString(opcode) + " and data: 0x"
                + Integer.toHexString(command));

        this.opcode = opcode;
        data = new byte[2];
        data[0] = (byte) ((command & 0xFF00) >> 8);
        data[1] = (byte) (command & 0x00FF);
        byteCount = 2 + data.length;


        packetToSend = new ByteArrayOutputStream();
        packetToSend.write(packetHeader);
        packetToSend.write(protocolVersion);
        packetToSend.write((byteCount & 0xFF00) >> 8); // byte count, upper 8 bits
        packetToSend.write(byteCount & 0x00FF); // byte count, lower 8 bits

        if (byteCount > 0) {
            packetToSend.write((opcode & 0xFF00) >> 8); // opcode, upper 8 bits. assume opcode is a short
            packetToSend.write(opcode & 0x00FF); // opcode, lower 8 bits
            packetToSend.write(data, 0, data.length);
        }
    }

    /**
     * toByteArray returns a new copy on each call, so changing the result does not alter the
     * stored packet.
     */
    public byte[] getPacketToSend() {
        return packetToSend.toByteArray();
    }

    /**
     * Equals 4 plus byteCount: 4 for a null payload and 8 from the int-command constructor.
     */
    public int packetToSendSize() {
        return packetToSend.size();
    }

    public int getOpcode() {
        return opcode;
    }

    /**
     * Returns the array the object holds; for the first constructor that is the caller's own
     * array.
     */
    public byte[] getData() {
        return data;
    }
}

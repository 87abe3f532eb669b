package com.briberia.monako.command;

import java.nio.ByteBuffer;

/**
 * A pseudo code (pcode): one command of the frame, made of a 16-bit opcode and a fixed list of
 * integer parameters. The first parameter of every pcode is the destination slot.
 * <p>
 * Binary form: <code>countHi countLo opHi opLo param...</code> where count is 2 plus the number of
 * parameter bytes and each parameter is written big-endian on its own width (1, 2 or 4 bytes), so
 * the destination slot is the fifth byte. Text form (command line): the command name followed by
 * the parameters in decimal, for example <code>SET_DEVICE_REGISTER 3 2 17 1</code>.
 */
public abstract class PCode {

    private final int opcode;
    private final String name;
    /** width in bytes of each parameter */
    private final int[] widths;
    /** number of leading parameters that address the command (they form the key) */
    private final int keyCount;
    /**
     * Holds each parameter already sign-extended from its width.
     */
    private final long[] values;

    protected PCode(int opcode, String name, int[] widths, int keyCount) {
        this.opcode = opcode;
        this.name = name;
        this.widths = widths;
        this.keyCount = keyCount;
        this.values = new long[widths.length];
    }

    public int getOpcode() {
        return opcode;
    }

    public String getName() {
        return name;
    }

    public byte getDestinationSlotId() {
        return (byte) get(0);
    }

    public void setDestinationSlotId(byte slotId) {
        set(0, slotId);
    }

    /** Value of a parameter, sign-extended from its width. */
    protected long get(int index) {
        return values[index];
    }

    /** Stores a parameter, keeping only the bits of its width (as a signed value). */
    protected void set(int index, long value) {
        int bits = widths[index] * 8;
        // Shifting up then arithmetically down sign-extends from the width: width 1 and value 200
        // store -56, which is still written as the byte 0xC8.
        values[index] = (value << (64 - bits)) >> (64 - bits);
    }

    public int getParameterCount() {
        return widths.length;
    }

    /** Number of parameter bytes, without the count and opcode words. */
    public int getDataLength() {
        int length = 0;
        for (int width : widths) {
            length += width;
        }
        return length;
    }

    /**
     * Returns the binary form of the command, in a buffer positioned at 0 whose backing array holds
     * exactly the command.
     */
    public ByteBuffer getBinary() {
        ByteBuffer buffer = ByteBuffer.allocate(4 + getDataLength());
        // The count covers the opcode word and the parameters, not itself: 9 parameter bytes give
        // count 11 in a 13-byte buffer.
        buffer.putShort((short) (2 + getDataLength()));
        buffer.putShort((short) opcode);
        for (int i = 0; i < widths.length; i++) {
            // Writes each parameter big-endian, most significant byte first, on its own width.
            for (int shift = (widths[i] - 1) * 8; shift >= 0; shift -= 8) {
                buffer.put((byte) (values[i] >> shift));
            }
        }
        // Rewinds so the caller reads the whole command from position 0.
        buffer.rewind();
        return buffer;
    }

    /** Reads the parameters from a buffer positioned on the first parameter byte. */
    public void readParameters(ByteBuffer buffer) {
        for (int i = 0; i < widths.length; i++) {
            long value = 0;
            for (int j = 0; j < widths[i]; j++) {
                // Bytes are read unsigned, then set() sign-extends the result.
                value = (value << 8) | (buffer.get() & 0xFF);
            }
            set(i, value);
        }
    }

    /**
     * Sets a parameter from its text; both the signed and the unsigned range of its width are
     * accepted, e.g. 200 or -56 for a one-byte parameter.
     */
    public void parseParameter(int index, String text) throws NumberFormatException {
        long value = Long.decode(text);
        int bits = widths[index] * 8;
        // Accepts the union of the signed and unsigned ranges: -128 to 255 for one byte, -32768 to
        // 65535 for two.
        if (value < -(1L << (bits - 1)) || value > (1L << bits) - 1) {
            throw new NumberFormatException("value " + text + " does not fit in " + widths[index] + " byte(s)");
        }
        set(index, value);
    }

    /**
     * The key names what the command addresses, whatever the values it sets: the name followed by
     * the addressing parameters (destination slot first), e.g. "SET_DEVICE_REGISTER 3 2 17".
     */
    public String getKey() {
        // Only the first keyCount parameters count, so commands that set different values at the
        // same address share a key.
        return join(keyCount);
    }

    public String toCommandLineString() {
        return join(values.length);
    }

    private String join(int count) {
        StringBuilder text = new StringBuilder(name);
        for (int i = 0; i < count; i++) {
            text.append(' ').append(values[i]);
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return toCommandLineString();
    }
}

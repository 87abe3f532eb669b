package com.briberia.monako.command;

import java.nio.ByteBuffer;

/**
 * A sequence of pcodes executed in order; its binary form is the binary forms one after the other.
 */
public class PCodeScript {

    private final PCode[] pcodes;

    public PCodeScript(PCode... pcodes) {
        this.pcodes = pcodes;
    }

    public ByteBuffer getBinary() {
        int length = 0;
        for (PCode pcode : pcodes) {
            // Each getBinary returns a fresh buffer at position 0, so remaining() is that pcode's
            // whole length.
            length += pcode.getBinary().remaining();
        }
        ByteBuffer buffer = ByteBuffer.allocate(length);
        for (PCode pcode : pcodes) {
            buffer.put(pcode.getBinary());
        }
        buffer.rewind();
        // An empty script gives a zero-length buffer.
        return buffer;
    }
}

package com.briberia.icontrol.common.gui.syntax;

import javax.swing.text.Segment;

/**
 * Splits the lines of a text into tokens (length and kind) for syntax colouring. A subclass marks
 * one line in markTokensImpl, calling addToken for each token, and returns the state that carries
 * into the next line (a comment or string still open).
 */
public abstract class TokenMarker {

    /**
     * Parallel arrays: only the first count entries are valid, and they are reused from line to
     * line.
     */
    private int[] lengths = new int[32];
    private byte[] ids = new byte[32];
    private int count;

    public abstract byte markTokensImpl(byte token, Segment line, int lineIndex);

    /**
     * Whether a token can run over the end of a line; when not, every line starts in state 0.
     */
    public boolean supportsMultilineTokens() {
        return true;
    }

    protected void addToken(int length, byte id) {
        // Empty and negative lengths are dropped, so markers may add zero-length runs freely.
        if (length <= 0) {
            return;
        }
        // Capacity doubles when full: 32, 64, 128 and so on.
        if (count == lengths.length) {
            int[] grownLengths = new int[count * 2];
            byte[] grownIds = new byte[count * 2];
            System.arraycopy(lengths, 0, grownLengths, 0, count);
            System.arraycopy(ids, 0, grownIds, 0, count);
            lengths = grownLengths;
            ids = grownIds;
        }
        lengths[count] = length;
        ids[count] = id;
        count++;
    }

    /**
     * Marks one line that starts in the given state; the tokens are then read with getTokenCount,
     * getTokenLength and getTokenId. Returns the state of the next line.
     */
    public byte markLine(Segment line, byte state, int lineIndex) {
        // The tokens of the previous line are gone once the next line is marked.
        count = 0;
        byte next = markTokensImpl(supportsMultilineTokens() ? state : 0, line, lineIndex);
        // A marker without multiline tokens always gives 0, whatever its markTokensImpl returns.
        return supportsMultilineTokens() ? next : 0;
    }

    public int getTokenCount() {
        return count;
    }

    public int getTokenLength(int i) {
        return lengths[i];
    }

    public byte getTokenId(int i) {
        return ids[i];
    }
}

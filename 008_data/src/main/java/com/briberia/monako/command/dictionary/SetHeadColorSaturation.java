package com.briberia.monako.command.dictionary;

import com.briberia.monako.command.PCode;

/**
 * SET_HEAD_COLOR_SATURATION (opcode 0x0203): sets the color saturation of a head.
 * Parameters (1 byte each): destination slot, head number, color saturation.
 */
public class SetHeadColorSaturation extends PCode {

    public SetHeadColorSaturation() {
        // The key is slot and head; the saturation stays out of it.
        super(0x0203, "SET_HEAD_COLOR_SATURATION", new int[] {1, 1, 1}, 2);
    }

    public void setHeadNo(byte headNo) {
        set(1, headNo);
    }

    public byte getColorSaturation() {
        // Read back signed, so 200 returns -56.
        return (byte) get(2);
    }

    public void setColorSaturation(byte colorSaturation) {
        set(2, colorSaturation);
    }
}

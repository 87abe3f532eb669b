package com.briberia.monako.command.dictionary;

import com.briberia.monako.command.PCode;

/**
 * SET_XPOINT (opcode 0x0201): connects an input of a device to an output of a card's cross point.
 * Parameters (1 byte each): destination slot, output id, input device id, input id.
 */
public class SetXPoint extends PCode {

    public SetXPoint() {
        // The key is slot and output, so routing a different input to the same output shares it.
        super(0x0201, "SET_XPOINT", new int[] {1, 1, 1, 1}, 2);
    }

    /**
     * No getters; the values show through toCommandLineString.
     */
    public void setOutput_ID(byte outputId) {
        set(1, outputId);
    }

    public void setInput_device_ID(byte inputDeviceId) {
        set(2, inputDeviceId);
    }

    public void setInput_ID(byte inputId) {
        set(3, inputId);
    }
}

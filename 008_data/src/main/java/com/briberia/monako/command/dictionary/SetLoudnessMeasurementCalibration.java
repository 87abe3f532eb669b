package com.briberia.monako.command.dictionary;

import com.briberia.monako.command.PCode;

/**
 * SET_LOUDNESS_MEASUREMENT_CALIBRATION (opcode 0x0206): sets how a loudness probe of a video input
 * measures. Parameters (1 byte each): destination slot, input video number, probe number, short
 * term window, relative gating, mode.
 */
public class SetLoudnessMeasurementCalibration extends PCode {

    public SetLoudnessMeasurementCalibration() {
        // The key is slot, input and probe; the three measurement settings stay out of it.
        super(0x0206, "SET_LOUDNESS_MEASUREMENT_CALIBRATION", new int[] {1, 1, 1, 1, 1, 1}, 3);
    }

    public byte getInputVideoNb() {
        return (byte) get(1);
    }

    public void setInputVideoNb(byte inputVideoNb) {
        set(1, inputVideoNb);
    }

    public byte getProbeNb() {
        return (byte) get(2);
    }

    public void setProbeNb(byte probeNb) {
        set(2, probeNb);
    }

    public byte getShortTermWindow() {
        return (byte) get(3);
    }

    public void setShortTermWindow(byte shortTermWindow) {
        set(3, shortTermWindow);
    }

    public byte getRelativeGating() {
        return (byte) get(4);
    }

    public void setRelativeGating(byte relativeGating) {
        set(4, relativeGating);
    }

    public byte getMode() {
        return (byte) get(5);
    }

    public void setMode(byte mode) {
        set(5, mode);
    }
}

package com.briberia.monako.command.dictionary;

import com.briberia.monako.command.PCode;

/**
 * SET_HEAD_BRIGHTNESS_CONTRAST_GAMMA (opcode 0x0204): sets brightness, contrast and gamma of the
 * red, green and blue channels of a head. Parameters (1 byte each): destination slot, head number,
 * then brightness, contrast and gamma for red, green and blue.
 */
public class SetHeadBrightnessContrastGamma extends PCode {

    public SetHeadBrightnessContrastGamma() {
        // Eleven one-byte parameters. The key is slot and head, so all nine colour values stay out
        // of it.
        super(0x0204, "SET_HEAD_BRIGHTNESS_CONTRAST_GAMMA", new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, 2);
    }

    public void setHeadNo(byte headNo) {
        set(1, headNo);
    }

    public byte getRedBrightness() {
        // Values read back signed, so 200 parsed from text returns -56 here.
        return (byte) get(2);
    }

    public void setRedBrightness(byte value) {
        set(2, value);
    }

    public byte getRedContrast() {
        return (byte) get(3);
    }

    public void setRedContrast(byte value) {
        set(3, value);
    }

    public byte getRedGamma() {
        return (byte) get(4);
    }

    public void setRedGamma(byte value) {
        set(4, value);
    }

    public byte getGreenBrightness() {
        return (byte) get(5);
    }

    public void setGreenBrightness(byte value) {
        set(5, value);
    }

    public byte getGreenContrast() {
        return (byte) get(6);
    }

    public void setGreenContrast(byte value) {
        set(6, value);
    }

    public byte getGreenGamma() {
        return (byte) get(7);
    }

    public void setGreenGamma(byte value) {
        set(7, value);
    }

    public byte getBlueBrightness() {
        return (byte) get(8);
    }

    public void setBlueBrightness(byte value) {
        set(8, value);
    }

    public byte getBlueContrast() {
        return (byte) get(9);
    }

    public void setBlueContrast(byte value) {
        set(9, value);
    }

    public byte getBlueGamma() {
        return (byte) get(10);
    }

    public void setBlueGamma(byte value) {
        set(10, value);
    }
}

package com.briberia.monako.command.dictionary;

import com.briberia.monako.command.PCode;

/**
 * SET_BLACK_FREEZE_ZONE (opcode 0x0205): sets the four black and freeze detection zones of a video
 * input for one video format. Parameters: destination slot, input number and video format (1 byte
 * each), then for each of the zones 1 to 4: black threshold, freeze threshold, first pixel, first
 * line, last pixel and last line (2 bytes each).
 */
public class SetBlackFreezeZone extends PCode {

    public SetBlackFreezeZone() {
        // Three byte parameters and then 4 zones of 6 two-byte values make 27 parameters and 51
        // data bytes, so the count is 53 and the binary 55 bytes.
        super(0x0205, "SET_BLACK_FREEZE_ZONE", new int[] {1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2}, 3);
    }

    public void setInputNo(byte inputNo) {
        set(1, inputNo);
    }

    public byte getVideoFormat() {
        return (byte) get(2);
    }

    public void setVideoFormat(byte videoFormat) {
        set(2, videoFormat);
    }

    /**
     * Zone n field k sits at index 3 + 6 * (n - 1) + k, with k from 0 (black) to 5 (last line).
     */
    public short getZone1Black() {
        // Two-byte values read back signed, so 65535 parsed from text returns -1 here and prints
        // as -1.
        return (short) get(3);
    }

    public void setZone1Black(short value) {
        set(3, value);
    }

    public short getZone1Freeze() {
        return (short) get(4);
    }

    public void setZone1Freeze(short value) {
        set(4, value);
    }

    public short getZone1HPixStart() {
        return (short) get(5);
    }

    public void setZone1HPixStart(short value) {
        set(5, value);
    }

    public short getZone1VLnStart() {
        return (short) get(6);
    }

    public void setZone1VLnStart(short value) {
        set(6, value);
    }

    public short getZone1HPixStop() {
        return (short) get(7);
    }

    public void setZone1HPixStop(short value) {
        set(7, value);
    }

    public short getZone1VLnStop() {
        return (short) get(8);
    }

    public void setZone1VLnStop(short value) {
        set(8, value);
    }

    public short getZone2Black() {
        return (short) get(9);
    }

    public void setZone2Black(short value) {
        set(9, value);
    }

    public short getZone2Freeze() {
        return (short) get(10);
    }

    public void setZone2Freeze(short value) {
        set(10, value);
    }

    public short getZone2HPixStart() {
        return (short) get(11);
    }

    public void setZone2HPixStart(short value) {
        set(11, value);
    }

    public short getZone2VLnStart() {
        return (short) get(12);
    }

    public void setZone2VLnStart(short value) {
        set(12, value);
    }

    public short getZone2HPixStop() {
        return (short) get(13);
    }

    public void setZone2HPixStop(short value) {
        set(13, value);
    }

    public short getZone2VLnStop() {
        return (short) get(14);
    }

    public void setZone2VLnStop(short value) {
        set(14, value);
    }

    public short getZone3Black() {
        return (short) get(15);
    }

    public void setZone3Black(short value) {
        set(15, value);
    }

    public short getZone3Freeze() {
        return (short) get(16);
    }

    public void setZone3Freeze(short value) {
        set(16, value);
    }

    public short getZone3HPixStart() {
        return (short) get(17);
    }

    public void setZone3HPixStart(short value) {
        set(17, value);
    }

    public short getZone3VLnStart() {
        return (short) get(18);
    }

    public void setZone3VLnStart(short value) {
        set(18, value);
    }

    public short getZone3HPixStop() {
        return (short) get(19);
    }

    public void setZone3HPixStop(short value) {
        set(19, value);
    }

    public short getZone3VLnStop() {
        return (short) get(20);
    }

    public void setZone3VLnStop(short value) {
        set(20, value);
    }

    public short getZone4Black() {
        return (short) get(21);
    }

    public void setZone4Black(short value) {
        set(21, value);
    }

    public short getZone4Freeze() {
        return (short) get(22);
    }

    public void setZone4Freeze(short value) {
        set(22, value);
    }

    public short getZone4HPixStart() {
        return (short) get(23);
    }

    public void setZone4HPixStart(short value) {
        set(23, value);
    }

    public short getZone4VLnStart() {
        return (short) get(24);
    }

    public void setZone4VLnStart(short value) {
        set(24, value);
    }

    public short getZone4HPixStop() {
        return (short) get(25);
    }

    public void setZone4HPixStop(short value) {
        set(25, value);
    }

    public short getZone4VLnStop() {
        return (short) get(26);
    }

    public void setZone4VLnStop(short value) {
        set(26, value);
    }
}

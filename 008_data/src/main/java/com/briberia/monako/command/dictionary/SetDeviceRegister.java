package com.briberia.monako.command.dictionary;

import com.briberia.monako.command.PCode;

/**
 * SET_DEVICE_REGISTER (opcode 0x0200): writes a value into a register of a device of a card.
 * Parameters: destination slot (1 byte), device id (2), register id (2), value (4).
 */
public class SetDeviceRegister extends PCode {

    public SetDeviceRegister() {
        // 9 data bytes give a count of 11 and a binary of 13 bytes.
        super(0x0200, "SET_DEVICE_REGISTER", new int[] {1, 2, 2, 4}, 3);
    }

    public short getDeviceId() {
        return (short) get(1);
    }

    public void setDeviceId(short deviceId) {
        set(1, deviceId);
    }

    public short getRegisterId() {
        return (short) get(2);
    }

    public void setRegisterId(short registerId) {
        set(2, registerId);
    }

    public int getValue() {
        return (int) get(3);
    }

    public void setValue(int value) {
        set(3, value);
    }
}

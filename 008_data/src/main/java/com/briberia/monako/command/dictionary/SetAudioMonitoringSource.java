package com.briberia.monako.command.dictionary;

import com.briberia.monako.command.PCode;

/**
 * SET_AUDIO_MONITORING_SOURCE (opcode 0x0202): selects the head whose audio is monitored.
 * Parameters (1 byte each): destination slot, head id.
 */
public class SetAudioMonitoringSource extends PCode {

    public SetAudioMonitoringSource() {
        // Only the destination slot is in the key, so commands choosing different heads for the
        // same slot share it.
        super(0x0202, "SET_AUDIO_MONITORING_SOURCE", new int[] {1, 1}, 1);
    }

    public void setHead_id(byte headId) {
        set(1, headId);
    }
}

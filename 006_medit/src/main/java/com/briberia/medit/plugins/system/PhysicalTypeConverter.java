/*
 * Maps a base name string or a descriptor's data class to a default PhysicalTypes value, with
 * UNKNOWN_ENUM whenever nothing matches.
 */
package com.briberia.medit.plugins.system;

import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.sam.Port;
import com.briberia.monako.sam.hat.Descriptor;

public class PhysicalTypeConverter {

    /**
     * Matching is exact and case-sensitive: "text" gives the text type's name, "state" the alarm
     * type's name, anything else the unknown type's name; a null argument throws
     * NullPointerException.
     */
    public static String getDefaultType(String baseName) {
        PhysicalTypes type = PhysicalTypes.UNKNOWN_ENUM;
        if (baseName.equals("text")) {
            type = PhysicalTypes.TEXT_ENUM;
        } else if (baseName.equals("state")) {
            type = PhysicalTypes.ALARM_ENUM;
        }
        return type.getName();
    }

    /**
     * Data classes are compared by identity; video and X point both give VIDEO_ENUM, and the port
     * data class and Port.class both give PORT_ENUM.
     */
    public static PhysicalTypes getDefaultType(Descriptor descriptor) {
        PhysicalTypes type = PhysicalTypes.UNKNOWN_ENUM;

        Class dataClass = descriptor.getDataClass();

        if (dataClass == DataClassEnum.VIDEO_DATA_CLASS) {
            type = PhysicalTypes.VIDEO_ENUM;
        } else if (dataClass == DataClassEnum.X_POINT_DATA_CLASS) {
            type = PhysicalTypes.VIDEO_ENUM;
        } else if (dataClass == DataClassEnum.AUDIO_DATA_CLASS) {
            type = PhysicalTypes.AUDIO_ENUM;
        } else if (dataClass == DataClassEnum.TIMECODE_DATA_CLASS) {
            type = PhysicalTypes.TIMECODE_ENUM;
        } else if (dataClass == DataClassEnum.PORT_DATA_CLASS) {
            type = PhysicalTypes.PORT_ENUM;
        } else if (dataClass == DataClassEnum.SLOT_DATA_CLASS) {
            type = PhysicalTypes.SLOT_ENUM;
        } else if (dataClass == DataClassEnum.HEAD_DATA_CLASS) {
            type = PhysicalTypes.HEAD_ENUM;
        } else if (dataClass == Port.class) {
            type = PhysicalTypes.PORT_ENUM;
        }

        return type;
    }

}

package com.briberia.monako.data.bean.streaming;

/**
 * The kinds of elementary stream, by the stream_type of the PMT (ISO/IEC 13818-1 and ATSC). A
 * private PES stream carrying a DVB subtitling descriptor (tag 0x59) is DVB subtitling.
 */
public enum ElementaryStreamType {
    MPEG1_VIDEO(0x01, "MPEG-1 Video"),
    MPEG2_VIDEO(0x02, "MPEG-2 Video"),
    MPEG1_AUDIO(0x03, "MPEG-1 Audio"),
    MPEG2_AUDIO(0x04, "MPEG-2 Audio"),
    PRIVATE_STREAM(0x06, "Private Stream"),
    DVB_SUBTITLING(0x06, "DVB Subtitling"),
    AAC_AUDIO(0x0F, "AAC Audio"),
    AAC_AUDIO_LATM(0x11, "AAC LATM Audio"),
    H264_VIDEO(0x1B, "H.264 Video"),
    DIGICIPHER_II(0x80, "DigiCipher II Video"),
    AC3_AUDIO(0x81, "AC-3 Audio"),
    DTS_AUDIO(0x82, "DTS Audio"),
    SCTE_35(0x86, "SCTE-35"),
    AC3_ENHANCED_AUDIO(0x87, "Enhanced AC-3 Audio"),
    UNKNOWN(-1, "Unknown");

    public static final int SUBTITLING_DESCRIPTOR_TAG = 0x59;

    private final int streamType;

    private final String fullName;

    private ElementaryStreamType(int streamType, String fullName) {
        this.streamType = streamType;
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * The kind of a stream_type, told apart by the descriptors where the stream_type is shared.
     */
    public static ElementaryStreamType getType(int streamType, Iterable<DescriptorBean> descriptors) {
        // PRIVATE_STREAM and DVB_SUBTITLING share 0x06. Without this check the loop below would
        // always stop at PRIVATE_STREAM, so only the descriptors can pick DVB_SUBTITLING.
        if (streamType == PRIVATE_STREAM.streamType) {
            // For 0x06 the descriptors must not be null; for any other value they are never read.
            for (DescriptorBean descriptor : descriptors) {
                if (descriptor.getTag() == SUBTITLING_DESCRIPTOR_TAG) {
                    return DVB_SUBTITLING;
                }
            }
            return PRIVATE_STREAM;
        }
        // First match in declaration order. A value not listed, such as 0x24, falls through to
        // UNKNOWN.
        for (ElementaryStreamType type : values()) {
            if (type.streamType == streamType) {
                return type;
            }
        }
        return UNKNOWN;
    }
}

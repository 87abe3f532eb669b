package com.briberia.icontrol.asi.mpegts;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Decodes the payload of an MPEG-TS descriptor (the bytes after its tag and length) as defined by
 * ISO/IEC 13818-1 and ETSI EN 300 468. Types not decoded here show their payload in hexadecimal.
 */
public class DescriptorFactory {

    public static final int REGISTRATION = 0x05;
    public static final int ISO_639_LANGUAGE = 0x0A;
    public static final int SERVICE = 0x48;
    public static final int STREAM_IDENTIFIER = 0x52;
    public static final int TELETEXT = 0x56;
    public static final int SUBTITLING = 0x59;

    public static final String LANGUAGE_NAME = "Language name";

    public Descriptor getDescriptor(int tag, byte[] data) {
        // Any decoder reading past a short payload throws ArrayIndexOutOfBoundsException. Catching
        // it here falls through to the hex display below.
        try {
            switch (tag) {
            case REGISTRATION:
                return decodeRegistration(data);
            case ISO_639_LANGUAGE:
                return decodeLanguage(data);
            case SERVICE:
                return decodeService(data);
            case STREAM_IDENTIFIER:
                return decodeStreamIdentifier(data);
            case TELETEXT:
                return decodeTeletext(data);
            case SUBTITLING:
                return decodeSubtitling(data);
            default:
                break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // a truncated payload is shown undecoded
        }
        // Tags 0x80 to 0xFE are named user private. 0xFF and any other undecoded tag get the plain
        // name.
        Descriptor descriptor = new Descriptor(tag, tag >= 0x80 && tag <= 0xFE ? "User private" : "Descriptor");
        descriptor.addPropertySet().put("Data", hex(data));
        return descriptor;
    }

    private static Descriptor decodeRegistration(byte[] data) {
        Descriptor descriptor = new Descriptor(REGISTRATION, "Registration");
        // The first four bytes as Latin-1 text. Fewer than four bytes ends in the hex display.
        descriptor.addPropertySet().put("Format identifier", text(data, 0, 4));
        return descriptor;
    }

    /** one entry of 4 bytes per language: ISO 639-2 code and audio type */
    private static Descriptor decodeLanguage(byte[] data) {
        Descriptor descriptor = new Descriptor(ISO_639_LANGUAGE, "ISO 639 language");
        // i + 4 <= length takes only whole entries, and a trailing partial entry is skipped. With
        // 9 bytes, entries start at 0 and 4 and byte 8 is dropped.
        for (int i = 0; i + 4 <= data.length; i += 4) {
            Map<String, String> set = descriptor.addPropertySet();
            set.put(LANGUAGE_NAME, text(data, i, 3));
            // & 0xFF reads the byte unsigned, 0 to 255, instead of -128 to 127.
            set.put("Audio type", String.valueOf(data[i + 3] & 0xFF));
        }
        return descriptor;
    }

    /** service type, then provider name and service name, each preceded by its length */
    private static Descriptor decodeService(byte[] data) {
        Descriptor descriptor = new Descriptor(SERVICE, "Service");
        Map<String, String> set = descriptor.addPropertySet();
        set.put("Service type", String.valueOf(data[0] & 0xFF));
        // Layout is [type][n][n bytes][m][m bytes]. With n = 3 the provider name is bytes 2 to 4,
        // m is byte 5 and the service name starts at byte 6.
        int providerLength = data[1] & 0xFF;
        set.put("Provider name", text(data, 2, providerLength));
        set.put("Service name", text(data, 3 + providerLength, data[2 + providerLength] & 0xFF));
        return descriptor;
    }

    private static Descriptor decodeStreamIdentifier(byte[] data) {
        Descriptor descriptor = new Descriptor(STREAM_IDENTIFIER, "Stream identifier");
        descriptor.addPropertySet().put("Component tag", String.valueOf(data[0] & 0xFF));
        return descriptor;
    }

    /** one entry of 5 bytes per page: language, type (5 bits), magazine (3 bits), page (BCD) */
    private static Descriptor decodeTeletext(byte[] data) {
        Descriptor descriptor = new Descriptor(TELETEXT, "Teletext");
        for (int i = 0; i + 5 <= data.length; i += 5) {
            Map<String, String> set = descriptor.addPropertySet();
            set.put(LANGUAGE_NAME, text(data, i, 3));
            // The top 5 bits of byte 3 are the type and the low 3 bits the magazine.
            set.put("Teletext type", String.valueOf((data[i + 3] & 0xFF) >> 3));
            int magazine = data[i + 3] & 0x07;
            // Magazine 0 is shown as 8. The page byte is BCD, so printing it in hex gives its
            // decimal digits: magazine 1 with 0x88 gives "188".
            set.put("Page", (magazine == 0 ? 8 : magazine) + String.format("%02X", data[i + 4] & 0xFF));
        }
        return descriptor;
    }

    /** one entry of 8 bytes per language: language, subtitling type, composition and ancillary pages */
    private static Descriptor decodeSubtitling(byte[] data) {
        Descriptor descriptor = new Descriptor(SUBTITLING, "Subtitling");
        for (int i = 0; i + 8 <= data.length; i += 8) {
            Map<String, String> set = descriptor.addPropertySet();
            set.put(LANGUAGE_NAME, text(data, i, 3));
            set.put("Subtitling type", String.valueOf(data[i + 3] & 0xFF));
            // Both pages are 16-bit big-endian, 0 to 65535.
            set.put("Composition page", String.valueOf(((data[i + 4] & 0xFF) << 8) | (data[i + 5] & 0xFF)));
            set.put("Ancillary page", String.valueOf(((data[i + 6] & 0xFF) << 8) | (data[i + 7] & 0xFF)));
        }
        return descriptor;
    }

    private static String text(byte[] data, int offset, int length) {
        // new String would throw StringIndexOutOfBoundsException, which getDescriptor doesn't
        // catch. Throwing the array exception sends a short payload to the hex display instead.
        if (offset + length > data.length) {
            throw new ArrayIndexOutOfBoundsException(offset + length);
        }
        // trim drops padding spaces and control characters at both ends.
        return new String(data, offset, length, StandardCharsets.ISO_8859_1).trim();
    }

    private static String hex(byte[] data) {
        StringBuilder result = new StringBuilder();
        for (byte b : data) {
            // Two uppercase hex digits per byte, separated by single spaces: {1, -1} gives "01
            // FF", and an empty payload gives "".
            result.append(result.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xFF));
        }
        return result.toString();
    }
}

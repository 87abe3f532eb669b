package com.briberia.icontrol.asi.mpegts;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/**
 * DVB descriptors turned into named fields, one map per entry.
 */
public class DescriptorFactoryTest {

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void subtitlingDescriptorHasOneFieldSetPerLanguage() {
        // Each 8 bytes are one language: 3 letters, a type, a 2-byte composition page and a 2-byte
        // ancillary page; 16 bytes give 2.
        Descriptor d = new DescriptorFactory().getDescriptor(0x59,
                bytes('f', 'r', 'e', 0x10, 0x00, 0x02, 0x00, 0x03, 'e', 'n', 'g', 0x20, 0x01, 0x00, 0xFF, 0xFF));

        assertEquals(0x59, d.getTag());
        assertEquals(2, d.getProperties().size());
        Map<String, String> english = d.getProperties().get(1);
        assertEquals("eng", english.get(DescriptorFactory.LANGUAGE_NAME));
        // 0x20 is 32; pages are big-endian, so 0x01 0x00 is 256 and 0xFF 0xFF is 65535.
        assertEquals("32", english.get("Subtitling type"));
        assertEquals("256", english.get("Composition page"));
        assertEquals("65535", english.get("Ancillary page"));
        assertEquals("2", d.getProperties().get(0).get("Composition page"));
    }

    @Test
    public void serviceAndTeletextFieldsAreDecoded() {
        // A type byte, then two length-prefixed names: 2 bytes "Pr", 3 bytes "TV1".
        Map<String, String> service = new DescriptorFactory().getDescriptor(0x48,
                bytes(0x01, 2, 'P', 'r', 3, 'T', 'V', '1')).getProperties().get(0);
        assertEquals("1", service.get("Service type"));
        assertEquals("Pr", service.get("Provider name"));
        assertEquals("TV1", service.get("Service name"));

        Map<String, String> teletext = new DescriptorFactory().getDescriptor(0x56,
                bytes('d', 'e', 'u', (2 << 3) | 0, 0x88)).getProperties().get(0);
        assertEquals("2", teletext.get("Teletext type"));
        assertEquals("888", teletext.get("Page"));
    }

    @Test
    public void truncatedOrUnknownDescriptorsShowTheirBytes() {
        // Provider length 9 overruns the 1 byte left, so the raw bytes are shown in hex instead.
        Descriptor truncated = new DescriptorFactory().getDescriptor(0x48, bytes(0x01, 9, 'P'));
        assertEquals("Descriptor", truncated.getTypeName());
        assertEquals("01 09 50", truncated.getProperties().get(0).get("Data"));

        // Tag 0x83 lies in the user private range and is shown as bytes.
        Descriptor userPrivate = new DescriptorFactory().getDescriptor(0x83, bytes(0xAB));
        assertEquals("User private", userPrivate.getTypeName());
        assertEquals("AB", userPrivate.getProperties().get(0).get("Data"));
    }
}

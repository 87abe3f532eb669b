package com.briberia.monako.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briberia.monako.command.dictionary.PCodeHelper;
import com.briberia.monako.command.dictionary.SetBlackFreezeZone;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.dictionary.SetXPoint;
import com.briberia.monako.command.dictionary.UnknownOpcodeException;
import com.briberia.monako.command.spi.CommandLineInterfaceParser;
import com.briberia.monako.command.spi.InvalidCommandClassInterface;
import com.briberia.monako.command.spi.PCodeFactory;
import com.briberia.monako.command.spi.ParsingErrorException;

import java.nio.ByteBuffer;

import org.junit.Test;

/**
 * The encoding rules of pcodes: binary layout, text form, key, and decoding with its errors.
 */
public class PCodeTest {

    private static PCode parse(String text) throws ParsingErrorException {
        return CommandLineInterfaceParser.getInstance().parse(text);
    }

    /** Count word, opcode word, then each parameter big-endian on its width; slot in the fifth byte. */
    @Test
    public void binaryLayout() throws Exception {
        SetDeviceRegister pcode = (SetDeviceRegister) PCodeFactory.getInstance().newPCode(SetDeviceRegister.class);
        pcode.setDestinationSlotId((byte) 3);
        pcode.setDeviceId((short) 2);
        pcode.setRegisterId((short) 0x1234);
        pcode.setValue(0x01020304);
        ByteBuffer binary = pcode.getBinary();
        // The buffer comes back at position 0, ready to be read.
        assertEquals(0, binary.position());
        // The count 11 covers the bytes after the count word: 2 opcode, 1 slot, 2 device, 2
        // register and 4 value, 13 bytes in all. Slot 3 is at index 4.
        assertArrayEquals(new byte[] {0, 11, 0x02, 0x00, 3, 0, 2, 0x12, 0x34, 1, 2, 3, 4}, binary.array());
    }

    /** The text the option data builds parses into the command; key and text forms. */
    @Test
    public void textForm() throws Exception {
        SetDeviceRegister pcode = (SetDeviceRegister) parse("SET_DEVICE_REGISTER 3 2 17 1");
        assertEquals(3, pcode.getDestinationSlotId());
        assertEquals(17, pcode.getRegisterId());
        assertEquals(1, pcode.getValue());
        assertEquals("SET_DEVICE_REGISTER 3 2 17 1", pcode.toCommandLineString());
        // The key leaves out the value, so writes of different values to one register share a key.
        assertEquals("SET_DEVICE_REGISTER 3 2 17", pcode.getKey());
        pcode.setValue(-5);
        // A negative value survives the round trip through text.
        assertEquals(pcode.getKey(), parse(pcode.toCommandLineString()).getKey());
        assertEquals(-5, ((SetDeviceRegister) parse(pcode.toCommandLineString())).getValue());
    }

    /** A one-byte parameter takes its signed and its unsigned range, nothing beyond. */
    @Test
    public void parameterRanges() throws Exception {
        // A one-byte parameter takes -128 to 255, decimal or hex. 200 is kept as the byte -56.
        assertEquals((byte) 200, parse("SET_XPOINT 200 0 -1 0x7f").getDestinationSlotId());
        // Out of range above and below, too few and too many parameters, not a number, an unknown
        // command, empty text, and null.
        for (String bad : new String[] {"SET_XPOINT 256 0 0 0", "SET_XPOINT -129 0 0 0", "SET_XPOINT 1 0 0",
            "SET_XPOINT 1 0 0 0 0", "SET_XPOINT a 0 0 0", "NO_SUCH_COMMAND 1", "", null}) {
            try {
                parse(bad);
                fail("accepted: " + bad);
            } catch (ParsingErrorException expected) {
                // refused
            }
        }
    }

    /** Several commands in one buffer come back in order, with signed values kept. */
    @Test
    public void reverseBinary() throws Exception {
        SetBlackFreezeZone zone = new SetBlackFreezeZone();
        zone.setVideoFormat((byte) 2);
        zone.setZone4VLnStop((short) 1079);
        zone.setZone1Black((short) -3);
        PCode xpoint = parse("SET_XPOINT 5 1 -1 -1");
        // The script's binary is the two commands one after the other.
        ByteBuffer both = new PCodeScript(zone, xpoint).getBinary();
        PCode[] decoded = PCodeHelper.reverseBinary(both);
        assertEquals(2, decoded.length);
        assertEquals(zone.toCommandLineString(), decoded[0].toCommandLineString());
        // 1079 fits the short field, and -3 must come back signed.
        assertEquals(1079, ((SetBlackFreezeZone) decoded[0]).getZone4VLnStop());
        assertEquals(-3, ((SetBlackFreezeZone) decoded[0]).getZone1Black());
        assertTrue(decoded[1] instanceof SetXPoint);
        assertEquals("SET_XPOINT 5 1 -1 -1", decoded[1].toCommandLineString());
        // Decoding has to consume the whole buffer.
        assertEquals(0, both.remaining());
    }

    @Test
    public void reverseBinaryErrors() throws Exception {
        byte[] good = parse("SET_XPOINT 5 1 2 3").getBinary().array();
        byte[] unknown = good.clone();
        // Index 2 is the first opcode byte, after the two-byte count.
        unknown[2] = 0x7f;
        try {
            PCodeHelper.reverseBinary(ByteBuffer.wrap(unknown));
            fail("unknown opcode accepted");
        } catch (UnknownOpcodeException expected) {
            // refused
        }
        byte[] wrongCount = good.clone();
        // The count is one too high. The truncated copy lacks the last byte. {0, 6, 2} announces 6
        // bytes but holds one.
        wrongCount[1]++;
        byte[] truncated = new byte[good.length - 1];
        System.arraycopy(good, 0, truncated, 0, truncated.length);
        for (byte[] bad : new byte[][] {wrongCount, truncated, {0, 6, 2}}) {
            try {
                PCodeHelper.reverseBinary(ByteBuffer.wrap(bad));
                fail("bad binary accepted");
            } catch (ParsingErrorException expected) {
                // refused
            }
        }
    }

    @Test
    public void factoryTakesOnlyDictionaryCommands() throws Exception {
        assertTrue(PCodeFactory.getInstance().newPCode(SetXPoint.class) instanceof SetXPoint);
        // Refused: a class outside the dictionary, the PCode interface itself, and null.
        for (Class<?> bad : new Class<?>[] {String.class, PCode.class, null}) {
            try {
                PCodeFactory.getInstance().newPCode(bad);
                fail("accepted " + bad);
            } catch (InvalidCommandClassInterface expected) {
                // refused
            }
        }
    }
}

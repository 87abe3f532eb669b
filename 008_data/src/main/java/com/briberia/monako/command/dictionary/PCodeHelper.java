package com.briberia.monako.command.dictionary;

import com.briberia.monako.command.PCode;
import com.briberia.monako.command.spi.ParsingErrorException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The dictionary of the known commands: finds a command by opcode or by name, and turns binary
 * commands back into pcodes.
 */
public final class PCodeHelper {

    /** One instance of each known command, used to look commands up. */
    private static final PCode[] DICTIONARY = {
        new SetDeviceRegister(),
        new SetXPoint(),
        new SetAudioMonitoringSource(),
        new SetHeadColorSaturation(),
        new SetHeadBrightnessContrastGamma(),
        new SetBlackFreezeZone(),
        new SetLoudnessMeasurementCalibration(),
    };

    /**
     * Opcodes and names must be distinct, since lookups return the first match. Each class needs a
     * public no-argument constructor for newInstance.
     */
    private PCodeHelper() {
    }

    /** Returns the command class of an opcode, or null when the opcode is unknown. */
    public static Class<? extends PCode> getPCodeClass(int opcode) {
        for (PCode pcode : DICTIONARY) {
            if (pcode.getOpcode() == opcode) {
                return pcode.getClass();
            }
        }
        return null;
    }

    /** Returns the command class of a command name, or null when the name is unknown. */
    public static Class<? extends PCode> getPCodeClass(String name) {
        for (PCode pcode : DICTIONARY) {
            if (pcode.getName().equals(name)) {
                return pcode.getClass();
            }
        }
        return null;
    }

    /**
     * Decodes the commands held between the position and the limit of a buffer (the position moves
     * to the limit).
     *
     * @throws UnknownOpcodeException when a command has an opcode of no known command
     * @throws ParsingErrorException when a command is cut short or its length does not match its
     *             opcode
     */
    public static PCode[] reverseBinary(ByteBuffer binary) throws UnknownOpcodeException, ParsingErrorException {
        List<PCode> pcodes = new ArrayList<PCode>();
        while (binary.hasRemaining()) {
            // A header needs four bytes: the count word and the opcode word.
            if (binary.remaining() < 4) {
                throw new ParsingErrorException("Truncated pcode header: " + binary.remaining() + " byte(s) left");
            }
            // Read unsigned, so 0xFFFF gives 65535 rather than -1.
            int count = binary.getShort() & 0xFFFF;
            int opcode = binary.getShort() & 0xFFFF;
            Class<? extends PCode> pcodeClass = getPCodeClass(opcode);
            if (pcodeClass == null) {
                throw new UnknownOpcodeException("Unknown opcode 0x" + Integer.toHexString(opcode));
            }
            PCode pcode = newInstance(pcodeClass);
            // For SET_DEVICE_REGISTER, 9 parameter bytes require count 11 and at least 9 bytes
            // left.
            if (count != 2 + pcode.getDataLength() || binary.remaining() < count - 2) {
                throw new ParsingErrorException("Invalid length " + count + " for " + pcode.getName());
            }
            // The check above guarantees enough bytes, so readParameters never underflows.
            pcode.readParameters(binary);
            pcodes.add(pcode);
        }
        // An empty buffer gives an empty array. On an exception, the pcodes decoded so far are
        // dropped and the position stays past the bytes already read.
        return pcodes.toArray(new PCode[pcodes.size()]);
    }

    private static PCode newInstance(Class<? extends PCode> pcodeClass) {
        try {
            return pcodeClass.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.briberia.monako.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterException;
import com.briberia.monako.data.spi.local.LocalWriterFactory;
import com.briberia.monako.map.bundle.UriBundleUtil;

import java.nio.ByteBuffer;

import org.junit.Test;

/**
 * Commands written through the local writer reach the command processor, which refuses what the
 * dictionary cannot decode; and the slot mapping used when calibration pcodes are stored.
 */
public class LocalWriterTest {

    @Test
    public void localWriterExecutesDecodableCommands() throws Exception {
        Writer writer = LocalWriterFactory.getInstance().newWriter();
        PCode pcode = com.briberia.monako.command.spi.CommandLineInterfaceParser.getInstance()
            .parse("SET_DEVICE_REGISTER 3 2 17 1");
        writer.write(pcode);
        writer.execute(new PCodeScript(pcode, pcode));
        try {
            writer.write(ByteBuffer.wrap(new byte[] {0, 2, 0x7f, 0x7f}));
            fail("an unknown command was written");
        } catch (WriterException expected) {
            // refused by the processor
        }
    }

    @Test
    public void slotMapping() {
        UriBundleUtil slots = UriBundleUtil.getInstance();
        slots.clear();
        slots.putSlot(1, 7);
        slots.putSlot(2, 8);
        assertEquals(7, slots.getHardSlotId(1));
        assertEquals(2, slots.getLogicalSlotId(8));
        assertEquals(9, slots.getHardSlotId(9));
        slots.putSlot(1, 5);
        assertEquals(5, slots.getHardSlotId(1));
        assertEquals(7, slots.getLogicalSlotId(7));
        slots.clear();
        assertEquals(1, slots.getHardSlotId(1));
    }
}

package com.briberia.monako.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.briberia.commons.util.URITreeNode;
import com.briberia.monako.data.PrimitivePropertyType;
import com.briberia.monako.data.State;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.data.entity.impl.CardDataImpl;
import com.briberia.monako.data.entity.impl.PrimitiveControlImpl;
import com.briberia.monako.data.entity.impl.StateControlImpl;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterException;
import com.briberia.monako.data.spi.local.LocalDataRegistry;
import com.briberia.monako.data.spi.local.LocalWriterFactory;
import com.briberia.monako.map.bundle.UriBundleUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Commands written through the local writer reach the command processor, which refuses what the
 * dictionary cannot decode; the slot mapping used when calibration pcodes are stored; and the change
 * notification of the data the controls belong to.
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

    /** A control with no device id of its own addresses the device of the card it belongs to. */
    @Test
    public void controlsTakeTheirCardsDeviceId() throws Exception {
        Writer writer = LocalWriterFactory.getInstance().newWriter();
        String card = "miranda.monako.daq://local/data/master/2/card";
        CardDataImpl parent = new CardDataImpl(URITreeNode.create(card), "card", "Card", null, writer,
            LocalDataRegistry.getInstance(), null);
        parent.setHardSlotId(3);
        parent.setDeviceId((short) 2);
        PrimitiveControlImpl gain = new PrimitiveControlImpl(URITreeNode.create(card + "/gain"), "gain", "Gain",
            PrimitivePropertyType.INTEGER, null, writer, LocalDataRegistry.getInstance(), null, parent, null);
        gain.setRegisterId((short) 17);
        assertEquals("SET_DEVICE_REGISTER 3 2 17", gain.getPseudoCodeTemplate().getKey());
        StateControlImpl mode = new StateControlImpl(URITreeNode.create(card + "/mode"), "mode", "Mode",
            new State[] {new StateValue((byte) 0, "off"), new StateValue((byte) 1, "on")}, writer,
            LocalDataRegistry.getInstance(), null, parent, 0);
        mode.setRegisterId((short) 18);
        assertEquals("SET_DEVICE_REGISTER 3 2 18", mode.getPseudoCodeTemplate().getKey());
    }

    /** A change made while the listeners are being notified is notified on the next pass. */
    @Test
    public void changeDuringNotificationIsNotLost() throws Exception {
        CardDataImpl card = new CardDataImpl(URITreeNode.create("miranda.monako.daq://local/data/master/4/card"),
            "card", "Card", null, LocalWriterFactory.getInstance().newWriter(), LocalDataRegistry.getInstance(), null);
        AtomicInteger notified = new AtomicInteger();
        card.addListener((data, argument) -> {
            if (notified.incrementAndGet() == 1) {
                card.setChanged();
            }
        });
        card.setChanged();
        card.notifyListeners();
        card.notifyListeners();
        assertEquals(2, notified.get());
    }
}

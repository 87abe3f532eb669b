package com.briberia.monako.sam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.bean.equipmentlayout.EquipmentLayoutBean;
import com.briberia.monako.data.bean.equipmentlayout.EquipmentLayoutBeanXmlConverter;
import com.briberia.monako.map.bundle.UriBundleUtil;
import com.briberia.monako.sam.hat.BlockObject;
import com.briberia.monako.sam.hat.CardBlock;
import com.briberia.monako.sam.hat.ClusterTable;
import com.briberia.monako.sam.hat.ControlProp;
import com.briberia.monako.sam.hat.DeviceBlock;
import com.briberia.monako.sam.hat.DuplicateEntryException;
import com.briberia.monako.sam.hat.FrameTable;
import com.briberia.monako.sam.hat.HeadBlock;
import com.briberia.monako.sam.hat.HeadColorSaturationControlProp;
import com.briberia.monako.sam.hat.InnerBlock;
import com.briberia.monako.sam.hat.InvalidCardException;
import com.briberia.monako.sam.hat.InvalidConnectorTypeException;
import com.briberia.monako.sam.hat.InvalidSelfConnectionException;
import com.briberia.monako.sam.hat.PortBlock;
import com.briberia.monako.sam.hat.SlotBlock;
import com.briberia.monako.sam.hat.StatusBlockProperty;
import com.briberia.monako.sam.hat.spi.EquipmentPhysicalConfiguration;

import org.junit.Test;

/**
 * The equipment built from the shipped catalog, as the system editor builds it at start (frame
 * model "2"): slots, cards, the blocks of a card, devices and their links.
 */
public class EquipmentPhysicalConfigurationTest {

    /**
     * Only the id differs between the models built here; the two short arguments are the same for
     * every model in these tests.
     */
    private static DeviceModel model(String id) {
        return DeviceModel.newModel(id, (short) 1, (short) 0);
    }

    @Test
    public void emptyFrameOfTheCatalog() {
        EquipmentPhysicalConfiguration config = new EquipmentPhysicalConfiguration("2", null);
        ClusterTable cluster = config.getClusterTable();
        assertEquals("FR7", cluster.getCluster().getName());
        FrameTable frame = cluster.getFrameTables()[0];
        assertEquals(cluster.getPath(), frame.getPath());
        assertEquals(4, frame.getSlotArray().length);
        // A slot path carries the slot number after '@'; index 2 of the array is slot 3.
        assertEquals("//Slot 3@3", frame.getSlotArray()[2].getPath());
        assertEquals("RJ45", cluster.getPortBlockArray()[0].getPort().getConnector());
        // This expects no slot mapping to be in place. The singleton is shared with
        // SystemModelRulesTest, which clears it after changing it.
        assertEquals(3, UriBundleUtil.getInstance().getHardSlotId(3));
        // An unknown frame model is refused with an unchecked IllegalArgumentException, not with a
        // checked exception.
        try {
            new EquipmentPhysicalConfiguration("no such model", null);
            fail("unknown frame model accepted");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    @Test
    public void cardsGoInAndOutAndSurviveTheLayoutBean() throws Exception {
        EquipmentPhysicalConfiguration config = new EquipmentPhysicalConfiguration("2", "Mine");
        // Slot "2" lands at index 1 of the card array, so slot numbers count from 1.
        CardBlock card = config.insertCard("1", "2", model("16"));
        assertSame(card, config.getClusterTable().getFrameTables()[0].getCardArray()[1]);
        // Only model "16" is in the frame, so only one card matches. Asking for "32" finds nothing
        // and adds nothing.
        assertEquals(1, config.getCards(new String[] {"16", "32"}).size());
        for (String[] bad : new String[][] {{"2", "16"}, {"3", "99"}}) {
            try {
                config.insertCard("1", bad[0], model(bad[1]));
                fail("card accepted in slot " + bad[0]);
            } catch (InvalidCardException expected) {
                // slot taken, or card model not taken by the slot
            }
        }
        // Slot "9" is past the four slots of the frame. That is an IllegalArgumentException,
        // unlike the InvalidCardException for a slot that exists.
        try {
            config.insertCard("1", "9", model("16"));
            fail("unknown slot accepted");
        } catch (IllegalArgumentException expected) {
            // refused
        }

        // saved and read back as the system file does, through the bean's XML form
        EquipmentLayoutBeanXmlConverter converter = new EquipmentLayoutBeanXmlConverter();
        // The bean goes through its XML string, so what is kept is what survives the file, not
        // just the object in memory.
        EquipmentLayoutBean bean = (EquipmentLayoutBean) converter.parse(converter.toXmlString(config.getEquipmentLayoutBean()));
        EquipmentPhysicalConfiguration reloaded = new EquipmentPhysicalConfiguration(bean);
        CardBlock[] cards = reloaded.getClusterTable().getFrameTables()[0].getCardArray();
        // Slot 1 was never filled and stays empty after the reload.
        assertNull(cards[0]);
        assertEquals("16", cards[1].getCard().getId());

        // The URI is read before the removal, because it can no longer be found in the registry
        // afterwards.
        String headUri = card.getHeadBlockArray()[0].getURI().toString();
        assertSame(card, config.removeCard("1", "2"));
        assertNull(config.getClusterTable().getRegistry().getBlockObject(headUri));
        // Removing from an empty slot returns null; it does not throw.
        assertNull(config.removeCard("1", "2"));
    }

    @Test
    public void blocksOfACard() throws Exception {
        EquipmentPhysicalConfiguration config = new EquipmentPhysicalConfiguration("2", null);
        CardBlock card = config.insertCard("1", "2", model("16"));
        assertFalse(card.getModel().isVisible());
        assertEquals(Card.class, card.getDescriptor().getType());

        HeadBlock head = card.getHeadBlockArray()[0];
        // The paths of a card's blocks are relative to the card and start with '/'.
        assertEquals("/Head@1", head.getPath());
        assertTrue(head.getProperties()[0] instanceof HeadColorSaturationControlProp);
        assertEquals("16", head.getDevice().getId());

        InnerBlock video = card.getEntityBlockArray()[0];
        assertEquals("/Video 1", video.getPath());
        assertEquals(com.briberia.monako.data.entity.VideoData.class, video.getDescriptor().getDataClass());
        StatusBlockProperty status = (StatusBlockProperty) video.getStatusProperties()[0];
        assertEquals("/Video 1/Video loss/Video loss delay", status.getCalibrationBlockProperties()[0].getPath());

        // The "/gain" child of the video block's URI resolves to its control property.
        ControlProp gain = (ControlProp) config.getBlockObject(video.getURI().createChild("/gain"));
        assertEquals(ControlProperty.class, gain.getDescriptor().getType());
        assertEquals("SET_DEVICE_REGISTER 2 1 16 0", gain.getPCodeTemplate().toCommandLineString());
        assertEquals("1-Video", gain.getXEditCategory());
    }

    @Test
    public void devicesAndLinks() throws Exception {
        EquipmentPhysicalConfiguration config = new EquipmentPhysicalConfiguration("2", null);
        // The name keeps its backslash before '@' in the path, which starts with three slashes.
        DeviceBlock device = config.createDevice("my\\@device", model("100"), "uid-1");
        assertEquals("///my\\@device", device.getPath());
        assertEquals(1, device.getProbingDataGroup().getCalibrationArray().length);
        try {
            // A UID already in use is refused even under a new name.
            config.createDevice("other", model("100"), "uid-1");
            fail("duplicate UID accepted");
        } catch (DuplicateEntryException expected) {
            // refused
        }
        try {
            // "16" is a card model. createDevice takes only device models.
            config.createDevice("other", model("16"), "uid-2");
            fail("a card model was accepted as a device");
        } catch (IllegalArgumentException expected) {
            // refused
        }

        PortBlock devicePort = device.getPortBlockArray()[0];
        PortBlock routerPort = config.insertCard("1", "4", model("32")).getPortBlockArray()[0];
        PortBlock lan = config.getClusterTable().getPortBlockArray()[0];
        try {
            // Ports with different connector types cannot be linked.
            config.connect(devicePort, lan);
            fail("RS422 linked to RJ45");
        } catch (InvalidConnectorTypeException expected) {
            // refused
        }
        try {
            config.connect(routerPort, routerPort);
            fail("port linked to itself");
        } catch (InvalidSelfConnectionException expected) {
            // refused
        }
        // A link is seen from both ends.
        config.connect(devicePort, routerPort);
        assertSame(routerPort, devicePort.getOppositeConnectedPort());
        assertTrue(routerPort.isConnectedToAnotherDevice());

        // the links come back with the device network bean, as when the system is loaded
        EquipmentPhysicalConfiguration reloaded = new EquipmentPhysicalConfiguration(config.getEquipmentLayoutBean());
        // The device is created before the network bean is set, so the port its link names already
        // exists.
        DeviceBlock reloadedDevice = reloaded.createDevice("my\\@device", model("100"), "uid-1");
        reloaded.setDeviceNetworkBean(config.getDeviceNetworkBean());
        PortBlock reloadedPort = reloadedDevice.getPortBlockArray()[0];
        assertEquals(routerPort.getURI(), reloadedPort.getOppositeConnectedPort().getURI());

        // Removing a device clears the link on the far port and unregisters the device's blocks.
        config.removeDevice(device.getURI());
        assertNull(routerPort.getLink());
        assertTrue(config.getSimpleDeviceBlocks().isEmpty());
        BlockObject gone = config.getBlockObject(devicePort.getURI());
        assertNull(gone);
    }

    @Test
    public void removingACardDropsTheLinksOfItsPorts() throws Exception {
        EquipmentPhysicalConfiguration config = new EquipmentPhysicalConfiguration("2", null);
        PortBlock devicePort = config.createDevice("dev", model("100"), "uid-1").getPortBlockArray()[0];
        config.connect(devicePort, config.insertCard("1", "4", model("32")).getPortBlockArray()[0]);
        config.removeCard("1", "4");
        assertNull(devicePort.getLink());
        // A card put back in the slot gets new ports. The old link is not restored.
        assertNull(config.insertCard("1", "4", model("32")).getPortBlockArray()[0].getLink());
    }
}

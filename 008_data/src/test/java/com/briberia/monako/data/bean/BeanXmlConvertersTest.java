package com.briberia.monako.data.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briberia.monako.data.bean.audiobox.AudioBoxBean;
import com.briberia.monako.data.bean.audiobox.AudioBoxBeanXmlConverter;
import com.briberia.monako.data.bean.audioscale.AudioScaleBean;
import com.briberia.monako.data.bean.audioscale.AudioScaleBeanXmlConverter;
import com.briberia.monako.data.bean.audioscale.Label;
import com.briberia.monako.data.bean.audioscale.Tick;
import com.briberia.monako.data.bean.audioscale.ZoneColor;
import com.briberia.monako.data.bean.device.CalibrationPropertyBean;
import com.briberia.monako.data.bean.device.ControlPropertyBean;
import com.briberia.monako.data.bean.device.DeviceBean;
import com.briberia.monako.data.bean.device.DeviceBeanXmlConverter;
import com.briberia.monako.data.bean.equipmentlayout.EquipmentLayoutBean;
import com.briberia.monako.data.bean.equipmentlayout.EquipmentLayoutBeanXmlConverter;
import com.briberia.monako.data.bean.equipmentlayout.FrameLayoutBean;
import com.briberia.monako.data.bean.head.ResolutionSettingsBean;
import com.briberia.monako.data.bean.head.ResolutionSettingsBeanFastXmlConverter;
import com.briberia.monako.data.bean.room.MetaRoomBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.data.bean.room.RoomInfo;
import com.briberia.monako.data.bean.router.RouterUIDTableBean;
import com.briberia.monako.data.bean.router.RouterUIDTableBeanXmlConverter;
import com.briberia.monako.data.bean.router.RouterUIDTableEntryBean;
import com.briberia.monako.data.bean.script.ActionBean;
import com.briberia.monako.data.bean.snmp.SnmpConfigurationBean;
import com.briberia.monako.data.bean.snmp.SnmpTrapTargetBean;
import com.briberia.monako.data.bean.streaming.StreamingInputWrapper;
import com.briberia.monako.data.bean.streaming.StreamingManagerConfigBean;
import com.briberia.monako.data.bean.streaming.TransportStreamDestinationBean;
import com.briberia.monako.data.bean.user.Permission;
import com.briberia.monako.data.bean.user.RoomPreference;
import com.briberia.monako.data.bean.user.RoomPreferences;
import com.briberia.monako.data.bean.user.UserContextBean;
import com.briberia.monako.data.bean.user.UserContextBeanXmlConverter;

import java.awt.Color;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * The beans go to the store as the XML of their converter and come back from it: what each
 * converter writes it must read back, with the rules the converters and beans apply on the way.
 */
public class BeanXmlConvertersTest {

    private static Bean roundTrip(XmlBeanConverter converter, Bean bean) throws XmlParserException {
        String xml = converter.toXmlString(bean, true);
        Bean back = converter.parse(xml);
        assertEquals(xml, converter.toXmlString(back, true));
        return back;
    }

    @Test
    public void factoryDefaultAudioScaleReadsWithItsTicksLabelsAndZones() throws Exception {
        InputStream in = getClass().getResourceAsStream("/data/defaults/standard/audioScales/dBFS.xml");
        AudioScaleBeanXmlConverter converter = new AudioScaleBeanXmlConverter();
        AudioScaleBean scale = (AudioScaleBean) converter.parse(IOUtils.toString(in, "UTF-8"));

        assertEquals("DefaultAudioScale", scale.getUUID());
        List<Tick> ticks = scale.getTicks();
        assertEquals(7, ticks.size());
        assertEquals(-40f, ticks.get(6).getIndex(), 0f);
        List<Label> labels = scale.getLabels();
        assertEquals("-10", labels.get(1).getValue());
        assertEquals(-10f, labels.get(1).getIndex(), 0f);
        for (ZoneColor zone : (List<ZoneColor>) scale.getZoneColors()) {
            if ("bottom".equals(zone.getName())) {
                assertEquals(Color.green, ZoneColor.convertStringToColor(zone.getColor()));
            }
        }
        roundTrip(converter, scale);
    }

    @Test
    public void userKeepsRoomAccessAndPreferences() throws Exception {
        UserContextBean user = new UserContextBean();
        user.setUUID("u1");
        user.setFriendlyName("operator");
        user.setUserUid("operator");
        user.setPassword("secret");
        user.addRoomAccess(new Permission("room-1", true));
        RoomPreferences preferences = new RoomPreferences();
        preferences.setRoomUuid("room-1");
        preferences.addPreference(new RoomPreference("timer", "t1", "timer", true, false));
        user.addRoomPreferences(preferences);

        UserContextBean back = (UserContextBean) roundTrip(new UserContextBeanXmlConverter(), user);

        assertTrue(back.lookupRoomAccess("room-1").isGranted());
        assertNull(back.lookupRoomAccess("room-2"));
        assertEquals(user.getCredential(), back.getCredential());
        RoomPreference preference = (RoomPreference) back.lookupPreferences("room-1").lookupPreference("timer");
        assertEquals("t1", preference.getValue());
        assertTrue(preference.isEditable());
        assertFalse(preference.isEditablePerUser());
        assertEquals(user, back);
    }

    @Test
    public void equipmentLayoutKeepsModelsAndRenamesTheOldFrameModel() throws Exception {
        String xml = "<equipment-layout UUID='e1' friendlyName='eq' path='/'>"
            + "<device-model id='KX' majorVersion='2' minorVersion='1'/>"
            + "<cluster-layout><frame-layouts><frame-layout id='f1'>"
            + "<device-model id='KX' majorVersion='3' minorVersion='0'/>"
            + "<slot-layouts><slot-layout number='4'><card-model id='card7' majorVersion='1' minorVersion='5'/></slot-layout></slot-layouts>"
            + "</frame-layout></frame-layouts></cluster-layout></equipment-layout>";
        EquipmentLayoutBeanXmlConverter converter = new EquipmentLayoutBeanXmlConverter();
        EquipmentLayoutBean layout = (EquipmentLayoutBean) converter.parse(xml);

        assertEquals(EquipmentLayoutBeanXmlConverter.VALID_GENERIC_KX_ID, layout.getDeviceModel().getId());
        assertEquals("2", layout.getDeviceModel().getMajorVersion());
        FrameLayoutBean frame = (FrameLayoutBean) layout.getClusterLayout().getFrameLayouts().get(0);
        assertEquals("KX", frame.getDeviceModel().getId());
        assertEquals("card7 1.5", String.valueOf(((com.briberia.monako.data.bean.equipmentlayout.SlotLayoutBean)
            frame.getSlotLayouts().get(0)).getCardModel()));

        EquipmentLayoutBean back = (EquipmentLayoutBean) converter.parse(converter.toXmlString(layout, true));
        assertEquals("KXFR7", back.getDeviceModel().getId());
        assertEquals("0", ((FrameLayoutBean) back.getClusterLayout().getFrameLayouts().get(0)).getDeviceModel().getMinorVersion());
    }

    @Test
    public void audioBoxChannelsAreSetOncePerChannel() throws Exception {
        AudioBoxBean box = new AudioBoxBean();
        box.setUUID("b1");
        box.setFriendlyName("box");
        box.setChannelZerodBFS(1, 18);
        box.setChannelZerodBFS(2, 20);
        box.setChannelZerodBFS(1, 24);
        assertEquals(2, box.getZerodBFS().size());

        AudioBoxBean back = (AudioBoxBean) roundTrip(new AudioBoxBeanXmlConverter(), box);
        assertEquals(box, back);
        back.setChannelZerodBFS(2, 12);
        assertFalse(box.equals(back));
    }

    @Test
    public void devicePropertiesKeepTheirKindAndRefuseADuplicateUid() throws Exception {
        DeviceBean device = new DeviceBean();
        device.setUUID("d1");
        device.setFriendlyName("device");
        CalibrationPropertyBean calibration = new CalibrationPropertyBean();
        calibration.setUID("p1");
        calibration.setModelId("gain");
        calibration.setType("int");
        calibration.setValue("3");
        ControlPropertyBean control = new ControlPropertyBean();
        control.setUID("p2");
        control.setModelId("enable");
        control.setType("state");
        control.setValue("on");
        device.getProperties().addProperty(calibration);
        device.getProperties().addProperty(control);
        try {
            CalibrationPropertyBean duplicate = new CalibrationPropertyBean();
            duplicate.setUID("p1");
            device.getProperties().addProperty(duplicate);
            fail("a second property with the same UID was added");
        } catch (IllegalArgumentException expected) {
        }

        DeviceBean back = (DeviceBean) roundTrip(new DeviceBeanXmlConverter(), device);
        List properties = back.getProperties().getProperties();
        assertEquals(2, properties.size());
        assertEquals(calibration, properties.get(0));
        assertTrue(properties.get(1) instanceof ControlPropertyBean);
        assertEquals(device.getProperties(), back.getProperties());
    }

    @Test
    public void routerUidTableFindsItsEntries() throws Exception {
        RouterUIDTableBean table = new RouterUIDTableBean();
        table.addRouterUIDTableEntries(new RouterUIDTableEntryBean("uid-a", "Router A"));
        table.addRouterUIDTableEntries(new RouterUIDTableEntryBean("uid-b", "Router B"));

        RouterUIDTableBean back = (RouterUIDTableBean) roundTrip(new RouterUIDTableBeanXmlConverter(), table);
        assertEquals(table, back);
        assertEquals("Router B", back.findRouterTableEntryUsingRouterUID("uid-b").getName());
        assertEquals("uid-a", back.findRouterTableEntryUsingRouterName("Router A").getUID());
        assertNull(back.findRouterTableEntryUsingRouterName("Router C"));
    }

    @Test
    public void aDocumentOfAnotherKindIsAParseError() {
        XmlBeanConverter[] converters = { new AudioBoxBeanXmlConverter(), new UserContextBeanXmlConverter(),
            new EquipmentLayoutBeanXmlConverter(), new RouterUIDTableBeanXmlConverter() };
        for (XmlBeanConverter converter : converters) {
            try {
                converter.parse("<other/>");
                fail(converter.getClass().getSimpleName() + " read a document of another kind");
            } catch (XmlParserException expected) {
            }
        }
    }

    @Test
    public void aBeanReadTwiceIsOneKeyOfAHashSet() throws Exception {
        EquipmentLayoutBeanXmlConverter converter = new EquipmentLayoutBeanXmlConverter();
        String xml = "<equipment-layout UUID='e2' friendlyName='eq' path='/'/>";
        Set<Bean> beans = new HashSet<Bean>();
        beans.add(converter.parse(xml));
        beans.add(converter.parse(xml));
        assertEquals(1, beans.size());
        beans.add(new ActionBean("Action 1", null));
        beans.add(new ActionBean("Action 2", null));
        assertEquals(3, beans.size());
    }

    @Test
    public void anSnmpConfigurationStoredWithoutTrapTargetsTakesOne() throws Exception {
        SnmpConfigurationBean config = (SnmpConfigurationBean) new DefaultJavolutionXmlConverter()
            .parse("<snmpConfiguration UUID='SnmpConfigurationBeanSingleton' snmpCommunity='private'/>");
        config.addTrapTarget(new SnmpTrapTargetBean("10.0.0.5", 162));
        assertEquals(1, config.getTrapTargetList().size());
    }

    @Test
    public void unsetVgaEdgesKeepFollowingTheMainTiming() throws Exception {
        ResolutionSettingsBean resolution = new ResolutionSettingsBean();
        resolution.setUUID("r1");
        resolution.setFriendlyName("1920x1080");
        resolution.setHorizontalBlankStart((short) 1920);
        resolution.setVerticalBlankStart((short) 1080);

        ResolutionSettingsBean back = (ResolutionSettingsBean) roundTrip(new ResolutionSettingsBeanFastXmlConverter(), resolution);
        assertEquals(resolution, back);
        back.setHorizontalBlankStart((short) 1280);
        assertEquals(1280, back.getVgaHorizontalBlankStart());
    }

    @Test
    public void anInputKeepsItsDestinationsWhenNewOnesConflict() {
        StreamingManagerConfigBean config = new StreamingManagerConfigBean();
        config.addTsDestination(new TransportStreamDestinationBean("10.0.0.1", 5000, "loproxy1"));
        config.addTsDestination(new TransportStreamDestinationBean("10.0.0.2", 5000, "loproxy2"));
        StreamingInputWrapper.DestinationWrapper input = new StreamingInputWrapper.DestinationWrapper(config, 1);
        try {
            input.setInputTsDestinations(Arrays.asList(new TransportStreamDestinationBean("10.0.0.3", 5000, "hiproxy1"),
                new TransportStreamDestinationBean("10.0.0.2", 5001, "hiproxy1")));
            fail("a destination conflicting with another input's was added");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(1, input.getInputTsDestinations().size());
        assertEquals("10.0.0.1", input.getInputTsDestinations().get(0).getDestinationHostAddress());
        assertEquals(2, config.getTsDestinations().size());
    }

    /** A room's copy keeps its short name; a meta room's copy is a meta room with the rooms, in a list of its own. */
    @Test
    public void aCopiedRoomKeepsItsShortNameAndAMetaRoomItsRooms() {
        RoomBean room = new RoomBean();
        room.setShortName("Wall 1");
        assertEquals("Wall 1", room.clone().getShortName());

        MetaRoomBean meta = new MetaRoomBean();
        meta.addRoom(new RoomInfo());
        RoomBean copy = meta.clone();
        assertTrue(copy instanceof MetaRoomBean);
        assertEquals(meta.getRooms(), ((MetaRoomBean) copy).getRooms());
        ((MetaRoomBean) copy).removeRooms();
        assertEquals(1, meta.getRooms().size());
    }
}

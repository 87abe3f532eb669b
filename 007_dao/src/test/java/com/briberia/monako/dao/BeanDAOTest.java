package com.briberia.monako.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briberia.monako.dao.constraints.DataConstraintErrorEnum;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.layout.SingleHeadLayout;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.data.bean.widget.WidgetBean;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Beans saved, read, listed, updated and deleted through the DAOs of BeanDaoConfig.xml, with the
 * constraints configured there, on embedded Derby in a temporary folder.
 */
public class BeanDAOTest {

    /**
     * A class rule keeps one folder, and so one store, for all tests. Each test therefore uses its
     * own uuids and names.
     */
    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static BeanDAO<RoomBean> rooms;
    private static BeanDAO<MultiHeadLayoutBean> layouts;
    private static BeanDAO<WidgetBean> widgets;

    /**
     * These are set before the first DAO is taken, so the DAOs are built on Derby in the temporary
     * folder.
     */
    @BeforeClass
    public static void derbyStore() throws Exception {
        System.setProperty("com.briberia.store.HibernateSpecificConfig", DAOToolRunner.DERBY_CONFIG);
        System.setProperty("xindice.db.home", temp.getRoot().getAbsolutePath());
        System.setProperty("derby.stream.error.file", temp.newFile("derby.log").getAbsolutePath());
        rooms = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM);
        layouts = DAOManager.getFactory().getBeanDAO(BeanClassEnum.LAYOUT);
        widgets = DAOManager.getFactory().getBeanDAO(BeanClassEnum.WIDGETS);
    }

    private static <T extends Bean> T named(T bean, String uuid, String name) {
        bean.setUUID(uuid);
        bean.setFriendlyName(name);
        return bean;
    }

    private static MultiHeadLayoutBean layout(String uuid, String roomUuid) {
        MultiHeadLayoutBean layout = named(new MultiHeadLayoutBean(), uuid, "layout " + uuid);
        layout.setRoomUUID(roomUuid);
        return layout;
    }

    /**
     * change() wraps whatever the DAO throws, so the cause must be the DataConstraintException
     * carrying the expected error.
     */
    private static void assertRefused(DataConstraintErrorEnum error, Runnable change) {
        try {
            change.run();
            fail("the change was accepted");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof DataConstraintException);
            assertEquals(error, ((DataConstraintException) e.getCause()).getError());
        }
    }

    /**
     * This lets the lambdas throw checked exceptions, which Runnable cannot.
     */
    private interface Change {
        void run() throws Exception;
    }

    private static Runnable change(Change change) {
        return () -> {
            try {
                change.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    @Test
    public void aBeanIsSavedReadListedUpdatedAndDeleted() throws Exception {
        RoomBean room = named(new RoomBean(), "crud-room", "Studio");
        room.setShortName("STUDIO");
        rooms.create(room);

        RoomBean read = rooms.retrieve("crud-room");
        assertEquals("STUDIO", read.getShortName());
        // A bean saved without a path reads back at "/". Its XML version starts at 1 and each
        // update adds 1.
        assertEquals("/", read.getPath());
        assertEquals(1, read.getXmlVersion());
        boolean listed = false;
        for (DAOEntityInfo info : rooms.getAllXmlBeanMetaInfo()) {
            listed |= info.getUuid().equals("crud-room") && info.getFriendlyName().equals("Studio");
        }
        assertTrue(listed);

        read.setFriendlyName("Studio 2");
        rooms.update(read);
        assertEquals("Studio 2", rooms.retrieve("crud-room").getFriendlyName());
        assertEquals(2, rooms.retrieve("crud-room").getXmlVersion());

        rooms.delete("crud-room");
        try {
            rooms.retrieve("crud-room");
            fail("a deleted bean was read");
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void twoBeansOfAPathCannotShareAName() throws Exception {
        // The same name under the same path is refused. A different name under that path is
        // accepted.
        rooms.create(named(new RoomBean(), "unique-1", "Control"));
        assertRefused(DataConstraintErrorEnum.PATH_AND_FRIENDLY_NAME_NOT_UNIQUE,
            change(() -> rooms.create(named(new RoomBean(), "unique-2", "Control"))));
        rooms.create(named(new RoomBean(), "unique-3", "Control B"));
    }

    @Test
    public void aLayoutNeedsItsRoomWhichItKeepsAndItTakesItsWidgetsAlong() throws Exception {
        assertRefused(DataConstraintErrorEnum.INVALID_FOREIGN_KEY_REFERENCE,
            change(() -> layouts.create(layout("orphan", "no-such-room"))));

        rooms.create(named(new RoomBean(), "wall", "Wall"));
        layouts.create(layout("wall-layout", "wall"));
        WidgetBean widget = named(new WidgetBean(), "wall-clock", "clock");
        // The widget's path names the layout's uuid, which puts it under that layout.
        widget.setPath("/wall-layout");
        widgets.create(widget);

        assertRefused(DataConstraintErrorEnum.ROOM_CONTAINS_LAYOUTS, change(() -> rooms.delete("wall")));

        // Deleting the layout deletes its widgets too.
        layouts.delete("wall-layout");
        assertEquals(0, widgets.getAllXmlBeanMetaInfo().stream().filter(i -> i.getUuid().equals("wall-clock")).count());
        rooms.delete("wall");
    }

    @Test
    public void aLayoutHeadIsServedThroughItsDaoUrl() throws Exception {
        // The handler factory can be set only once per JVM; a second call throws an Error.
        URL.setURLStreamHandlerFactory(new DaoURLStreamHandlerFactory());
        rooms.create(named(new RoomBean(), "served", "Served"));
        MultiHeadLayoutBean layout = layout("served-layout", "served");
        SingleHeadLayout head = new SingleHeadLayout();
        head.setHeadId(1);
        head.setSmilLayout("<smil:smil/>");
        layout.addSingleHeadLayout(head);
        layouts.create(layout);

        URL url = DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.LAYOUT, "served-layout");
        // headID picks a head's SMIL. Head 2 has none and gets a generated layout. Without a
        // query, the bean's own XML is returned.
        try (InputStream in = new URL(url + "?headID=1").openStream()) {
            assertEquals("<smil:smil/>", IOUtils.toString(in, "UTF-8"));
        }
        try (InputStream in = new URL(url + "?headID=2").openStream()) {
            assertTrue(IOUtils.toString(in, "UTF-8").contains("<smil:root-layout"));
        }
        try (InputStream in = url.openStream()) {
            assertTrue(IOUtils.toString(in, "UTF-8").contains("served-layout"));
        }
    }

    /** Replaces the XML stored for a bean, behind the DAOs, and returns the XML it held. */
    private static String storeXml(String uuid, String xml) throws Exception {
        // This goes straight to the Derby tables, past the DAO cache, so the cache is cleared
        // after each change.
        try (Connection connection = DriverManager.getConnection(
                "jdbc:derby:" + temp.getRoot().getAbsolutePath() + File.separator + "DB", "store", "store");
             PreparedStatement read = connection.prepareStatement("select XMLSTRING from XMLBEAN where UUID = ?");
             PreparedStatement write = connection.prepareStatement("update XMLBEAN set XMLSTRING = ? where UUID = ?")) {
            read.setString(1, uuid);
            String old;
            try (ResultSet rows = read.executeQuery()) {
                assertTrue(rows.next());
                old = rows.getString(1);
            }
            write.setString(1, xml);
            write.setString(2, uuid);
            write.executeUpdate();
            return old;
        }
    }

    @Test
    public void aLayoutWhoseWidgetCannotBeReadIsNotDeletedWithoutIt() throws Exception {
        rooms.create(named(new RoomBean(), "unread-wall", "Unread wall"));
        layouts.create(layout("unread-layout", "unread-wall"));
        WidgetBean widget = named(new WidgetBean(), "unread-clock", "clock");
        widget.setPath("/unread-layout");
        widgets.create(widget);
        String stored = storeXml("unread-clock", "not xml");
        widgets.clearDAOCache();
        try {
            // An unreadable widget makes the delete fail with ERROR, and the layout stays with its
            // room.
            assertRefused(DataConstraintErrorEnum.ERROR, change(() -> layouts.delete("unread-layout")));
            assertEquals("unread-wall", layouts.retrieve("unread-layout").getRoomUUID());
        } finally {
            // The XML is put back so the widget can be read again by the tests that follow.
            storeXml("unread-clock", stored);
            widgets.clearDAOCache();
        }
    }
}

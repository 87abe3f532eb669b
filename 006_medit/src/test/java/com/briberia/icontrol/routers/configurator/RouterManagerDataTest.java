package com.briberia.icontrol.routers.configurator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briberia.icontrol.routers.common.FrameTypeImpl;
import com.briberia.icontrol.routers.exceptions.InvalidDestinationMappingException;
import com.briberia.icontrol.routers.exceptions.InvalidSourceMappingException;
import com.briberia.icontrol.routers.exceptions.NotUniqueLogicalRouterMatrixIdException;
import com.briberia.icontrol.routers.exceptions.NotUniqueLogicalRouterNameException;
import com.briberia.icontrol.routers.exceptions.RouterException;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class RouterManagerDataTest {

    /**
     * The "Video" level has 3 sources and 2 destinations. Positions 0 to 2 and 0 to 1 are the ones
     * the tests map.
     */
    private static LogicalRouterData router(String name, int id) {
        LogicalRouterData router = new LogicalRouterData(name, 3, 2, id, true, true, true, true);
        router.addLevel(new LogicalLevelData("Video", 0, 3, 2, true, true));
        return router;
    }

    @Test
    public void savedConfigReadsBackWithItsRoutersLevelsAndMappings() throws Exception {
        RouterManagerData data = new RouterManagerData("Routers");
        data.addFrameType(new FrameTypeImpl("card 16x2", 16, 2, 2));
        PhysicalRouterData physical = new PhysicalRouterData("Frame", "driver.id", false, false, false);
        physical.setPortType("tcp/ip");
        physical.setPortProperty("ipaddress", "127.0.0.1");
        // Frame ID 3 is the one getLevelForFrameID looks up. Level ID 4 is the one
        // getPhysicalRouter(4) finds the router by.
        physical.addLevel(new PhysicalLevelData("Slot 3", 4, new String[] { "a", "b" }, new String[] { "x" }, 3, 0,
                data.getFrameType("card 16x2"), false, true, -1));
        data.addPhysicalRouter(physical);
        LogicalRouterData logical = router("Studio", 7);
        LogicalLevelData level = logical.getLevels().get(0);
        level.addEquipmentUUID("eq1");
        level.setSourceMapping(1, new PhysicalPortData("eq1", "port:v2"));
        level.setDestLabel(1, "Monitor");
        level.setDestAliases(0, new String[] { "A", "B" });
        level.setNbOfSrcAliasForDestination(0, 2);
        data.addLogicalRouter(logical);

        StringWriter xml = new StringWriter();
        data.saveConfig(new PrintWriter(xml));
        RouterManagerData read = RouterManagerData.loadConfig(new StringReader(xml.toString()));

        // A configuration loaded from text starts unmodified.
        assertFalse(read.isModified());
        assertEquals("Routers", read.getRouterManagerName());
        PhysicalRouterData p = (PhysicalRouterData) read.getPhysicalRouters().iterator().next();
        assertEquals("127.0.0.1", p.getPortProperty("ipaddress"));
        assertFalse(p.isDeletable());
        PhysicalLevelData pl = p.getLevelForFrameID(3);
        assertArrayEquals(new String[] { "a", "b" }, pl.getSourceLabels());
        // The level's frame type comes back by name, with the 2 destinations it was added with.
        assertEquals(2, pl.getFrameType().getNumberOfDestinations());
        assertEquals(p, read.getPhysicalRouter(4));
        LogicalRouterData l = (LogicalRouterData) read.getLogicalRouters().iterator().next();
        assertEquals(7, l.getRouterId());
        LogicalLevelData ll = l.getLevels().get(0);
        assertArrayEquals(new String[] { "eq1" }, ll.getEquipmentUUIDs());
        // Source positions that were never mapped read back as null.
        assertNull(ll.getSourceMapping(0));
        assertEquals(new PhysicalPortData("eq1", "port:v2"), ll.getSourceMapping(1));
        // A destination label that was never set defaults to its 1-based position, so destination
        // 0 reads "1".
        assertArrayEquals(new String[] { "1", "Monitor" }, ll.getDestLabels());
        assertArrayEquals(new String[] { "A", "B" }, ll.getDestAliases(0));
        // Only destination 0 was given aliases.
        assertNull(ll.getDestAliases(1));
        assertEquals(2, ll.getNbOfSrcAliasForDestination(0));
        // 5 is one more than the only physical level ID, 4.
        assertEquals(5, read.getUniquePhysicalLevelID());
    }

    /**
     * Checks the exact exception class, so a subclass of the expected one fails.
     */
    private static void assertInvalid(RouterManagerData data, Class<? extends RouterException> expected) {
        try {
            data.checkValidity();
            fail("expected " + expected.getSimpleName());
        } catch (RouterException e) {
            assertEquals(expected, e.getClass());
        }
    }

    @Test
    public void validityCheckRejectsDuplicateNamesIdsAndPortMappings() throws Exception {
        RouterManagerData data = new RouterManagerData("Routers");
        data.addLogicalRouter(router("A", 1));
        data.addLogicalRouter(router("B", 2));
        data.checkValidity();

        LogicalLevelData level = ((LogicalRouterData) data.getLogicalRouters().iterator().next()).getLevels().get(0);
        // Two sources of one level on the same physical port make the configuration invalid.
        level.setSourceMapping(0, new PhysicalPortData("eq", "in1"));
        level.setSourceMapping(2, new PhysicalPortData("eq", "in1"));
        assertInvalid(data, InvalidSourceMappingException.class);
        // This clears the source clash so that the next check gets as far as the destinations.
        level.setSourceMapping(2, null);
        level.setDestMapping(0, new PhysicalPortData("eq", "out1"));
        level.setDestMapping(1, new PhysicalPortData("eq", "out1"));
        try {
            data.checkValidity();
            fail();
        } catch (InvalidDestinationMappingException e) {
            // The exception names the router and the level where the clash is, here the first
            // router "A".
            assertEquals("A", e.getRouterName());
            assertEquals("Video", e.getLevelName());
        }
        level.setDestMapping(1, null);

        // "C" reuses the matrix ID 2 already held by "B".
        data.addLogicalRouter(router("C", 2));
        assertInvalid(data, NotUniqueLogicalRouterMatrixIdException.class);
        // Clearing the returned collection empties the data's routers, so the duplicate name is
        // the only fault left.
        data.getLogicalRouters().clear();
        data.addLogicalRouter(router("A", 1));
        data.addLogicalRouter(router("A", 2));
        assertInvalid(data, NotUniqueLogicalRouterNameException.class);
    }

    @Test
    public void resizingALevelKeepsMappingsAndGivesNewPositionsDefaultLabels() {
        LogicalLevelData level = new LogicalLevelData("Video", 0, 2, 2, true, true);
        level.setSourceLabel(1, "Cam");
        level.setSourceMapping(1, new PhysicalPortData("kxi", "port:v1"));
        level.setDestMapping(0, new PhysicalPortData("card", "port:o1"));
        level.setSrcAliases(1, new String[] { "cam" });
        // The clone is taken before resizing, so the later checks show that it does not share the
        // original's arrays.
        LogicalLevelData copy = (LogicalLevelData) level.clone();

        level.setNumberOfSources(4);
        // Label 1 is kept, and the new positions 3 and 4 get their 1-based numbers as labels.
        assertArrayEquals(new String[] { "1", "Cam", "3", "4" }, level.getSourceLabels());
        assertEquals(new PhysicalPortData("kxi", "port:v1"), level.getSourceMapping(1));
        assertNull(level.getSourceMapping(3));
        // Shrinking to one source drops the aliases that position 1 had.
        level.setNumberOfSources(1);
        assertNull(level.getSrcAliases(1));
        assertEquals(2, copy.getNumberOfSources());

        // This clears mappings only on this level. The clone still holds its own.
        level.removePortMappingToEquipment("card");
        assertNull(level.getDestMapping(0));
        assertTrue(level.isModified());
        assertEquals(new PhysicalPortData("card", "port:o1"), copy.getDestMapping(0));
    }
}

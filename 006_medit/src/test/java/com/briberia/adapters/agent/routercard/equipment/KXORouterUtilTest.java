package com.briberia.adapters.agent.routercard.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.briberia.icontrol.routers.common.FrameTypeImpl;
import com.briberia.icontrol.routers.configurator.LevelData;
import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.icontrol.routers.configurator.LogicalRouterData;
import com.briberia.icontrol.routers.configurator.PhysicalLevelData;
import com.briberia.icontrol.routers.configurator.PhysicalPortData;
import com.briberia.icontrol.system.Input;
import com.briberia.icontrol.system.SystemGraph;
import com.briberia.icontrol.system.SystemGraphAnalyser;
import com.briberia.monako.data.bean.router.InternalRouterConfigBean;
import com.briberia.monako.data.bean.router.PortMapping;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Router cards in slots of one frame: input cards wired to their inputs, and lanes joining two
 * cards.
 */
public class KXORouterUtilTest {

    private static final String KXI1 = "miranda.monako.daq://local/data/master/1/card";
    private static final String KXI2 = "miranda.monako.daq://local/data/master/2/card";

    /**
     * A card with 32 inputs and 2 outputs; its URI follows the slot, so slot 5 gives
     * ".../master/5/card".
     */
    private static KXORouterConfiguratorEquipment card(int levelId, int slot) {
        PhysicalLevelData level = new PhysicalLevelData("card", levelId, LevelData.defaultLabels(32),
                LevelData.defaultLabels(2), slot, 0, new FrameTypeImpl("t", 32, 2, 2), false, false, -1);
        return KXORouterFactory.createdKXORouterConfiguratorEquipment(
                "miranda.monako.daq://local/data/master/" + slot + "/card", "Card " + slot, null, level, "7");
    }

    /**
     * Only external ports of input cards count; internal ports are left out.
     */
    private static Set<Input> externalReachableInputs(KXORouterConfiguratorEquipment card) {
        Set<Input> result = new HashSet<Input>();
        for (Input input : SystemGraphAnalyser.getReachableInputs(card)) {
            if (input.getEquipment() instanceof KXI16Equipement && !input.isInternalPort()) {
                result.add(input);
            }
        }
        return result;
    }

    @Test
    public void inputCardsFillTheFreeRouterCardInputsOnceAndLanesJoinCards() {
        SystemGraph graph = new SystemGraph();
        KXI16Equipement kxi1 = KXI16Equipement.createKXI16Equipement(KXI1, "Input A", "7");
        KXI16Equipement kxi2 = KXI16Equipement.createKXI16Equipement(KXI2, "Input B", "7");
        KXORouterConfiguratorEquipment a = card(0, 5);
        KXORouterConfiguratorEquipment b = card(1, 6);
        for (KXORouterConfiguratorEquipment card : Arrays.asList(a, b)) {
            graph.addEquipment(card);
        }
        KXORouterUtil util = KXORouterFactory.getKXORouterUtil("7");
        graph.addConnections(util.createConnections(kxi1, a));
        // Wiring the same input card again adds nothing.
        assertTrue(util.createConnections(kxi1, a).isEmpty());
        graph.addConnections(util.createConnections(kxi2, a));
        // After the second input card, the last input, i32, is taken.
        assertTrue(a.getInput("port:i32").isConnected());
        // Together the two input cards cover all 32 inputs of card a.
        assertEquals(32, externalReachableInputs(a).size());
        // Wiring runs from input card to router card only; the reverse gives nothing.
        assertTrue(util.createConnections(a, kxi1).isEmpty());

        // No lane is joined yet.
        assertNull(util.getRouterCardConnectedToLaneOutput(a));
        // a's lane output now feeds b's lane input.
        graph.addConnections(util.createConnections(a, b));
        assertTrue(util.createConnections(a, b).isEmpty());
        assertSame(a, util.getRouterCardConnectedToLaneInput(b));
        assertSame(b, util.getRouterCardConnectedToLaneOutput(a));
        // Through the lane, b reaches the same external inputs as a.
        assertEquals(externalReachableInputs(a), externalReachableInputs(b));
        graph.removeConnections(util.getConnectionsToLaneInput(b));
        // Removing at b's lane input also empties a's lane output: it is the same connection.
        assertTrue(util.getConnectionsFromLaneOutput(a).isEmpty());

        // Read from the URI: host "local" as kx id, "master" as frame id, slot 5.
        assertEquals("local", a.getKxID());
        assertEquals("master", a.getFrameID());
        assertEquals(5, a.getLogicalSlotNumber());
        assertEquals("KXO02RouterCard", a.getEquipmentData().getType());
    }

    @Test
    public void olderInternalRouterConfigBecomesALogicalRouterMappedOntoTheCards() {
        KXI16Equipement kxi = KXI16Equipement.createKXI16Equipement(KXI1, "Input A", "2");
        KXORouterConfiguratorEquipment card = card(3, 5);
        InternalRouterConfigBean config = new InternalRouterConfigBean();
        config.setMatrixID(4);
        config.setFrameID(2);
        config.addInputPortMapping(new PortMapping(1, KXI1 + "/av3"));
        config.addInputPortMapping(new PortMapping(20, KXI1 + "/av99"));
        config.addOutputPortMapping(new PortMapping(0, card.getUri() + "/o2"));

        LogicalRouterData router = KXORouterUtil.mapLogicalRouterPorts("Internal router", "Video",
                Arrays.asList(kxi), Arrays.asList(card), config);

        assertEquals(4, router.getRouterId());
        // 21 sources, indices 0 to 20, as the highest mapped input index is 20.
        assertEquals(21, router.getNumberOfSources());
        // 2 destinations, the card's two outputs.
        assertEquals(2, router.getNumberOfDestinations());
        LogicalLevelData level = router.getLevels().get(0);
        assertEquals(2, level.getLevelId());
        // The input card's "av3" is mapped to its port "port:v3".
        assertEquals(new PhysicalPortData(KXI1, "port:v3"), level.getSourceMapping(1));
        // "av99" leaves index 20 unmapped, yet it still counts toward the 21 sources.
        assertNull(level.getSourceMapping(20));
        // Destinations are kept by card UUID, sources by input card URI.
        assertEquals(new PhysicalPortData(card.getUUID(), "port:o2"), level.getDestMapping(0));
        // The level lists only the router card as its equipment, not the input card.
        assertEquals(Arrays.asList(card.getUUID()), Arrays.asList(level.getEquipmentUUIDs()));
    }
}

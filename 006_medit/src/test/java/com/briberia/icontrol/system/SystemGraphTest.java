package com.briberia.icontrol.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briberia.icontrol.system.config.SystemGraphConfigParser;
import com.briberia.icontrol.system.config.SystemGraphData;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SystemGraphTest {

    /** A card with n inputs "in1".. and n outputs "out1"..; its stored form is its type, id and size. */
    static class Card extends Equipment {
        Card(String id, int size) {
            super(id, "Card " + id);
            for (int i = 1; i <= size; i++) {
                addPort(new Input(this, "in" + i, "In " + i, "", false));
                // Only the last output of each card is internal.
                addPort(new Output(this, "out" + i, "Out " + i, "", i == size));
            }
        }

        /**
         * Size is taken from the number of inputs, the same count the constructor used to build
         * them.
         */
        public EquipmentData getEquipmentData() {
            EquipmentData data = new EquipmentData("Card");
            data.setProperty("id", getUUID());
            data.setProperty("size", "" + getInputs().length);
            return data;
        }
    }

    /**
     * Public and static, so that it can be named by class name in the factory property. It returns
     * null for types it does not know.
     */
    public static class CardFactory implements EquipmentFactory {
        public Equipment createEquipment(String equipmentType, Map properties) {
            return "Card".equals(equipmentType)
                    ? new Card((String) properties.get("id"), Integer.parseInt((String) properties.get("size")))
                    : null;
        }
    }

    private String oldFactory;

    /**
     * The previous value is kept so that restoreFactory can put it back for other tests.
     */
    @Before
    public void useCardFactory() {
        oldFactory = System.getProperty(EquipmentFactoryManager.FACTORY_IMPL_PROPERTY);
        System.setProperty(EquipmentFactoryManager.FACTORY_IMPL_PROPERTY, CardFactory.class.getName());
    }

    @After
    public void restoreFactory() {
        // The property is cleared when it was unset, because System.setProperty throws on a null
        // value.
        if (oldFactory == null) {
            System.clearProperty(EquipmentFactoryManager.FACTORY_IMPL_PROPERTY);
        } else {
            System.setProperty(EquipmentFactoryManager.FACTORY_IMPL_PROPERTY, oldFactory);
        }
    }

    /** the stored text of a graph, built as the system graph manager builds it */
    private static String save(SystemGraph graph) {
        SystemGraphData data = new SystemGraphData();
        for (Equipment e : graph.getEquipments()) {
            data.addEquipment(e.getEquipmentData());
        }
        for (Connection c : graph.getConnections()) {
            data.addConnection(c.getConnectionData());
        }
        StringWriter text = new StringWriter();
        data.saveConfig(new PrintWriter(text));
        return text.toString();
    }

    private static SystemGraph load(String text) throws Exception {
        SystemGraphConfigParser parser = new SystemGraphConfigParser();
        parser.doParse(new StringReader(text));
        return SystemGraph.createSystemGraph(parser.getSystemGraphData());
    }

    @Test
    public void savedGraphIsCreatedAgainThroughTheConfiguredFactory() throws Exception {
        SystemGraph graph = new SystemGraph();
        // The ID holds & and < so that the saved text must escape it and the loader must read it
        // back as it was.
        Card a = new Card("a & <1>", 2);
        Card b = new Card("b", 3);
        graph.addEquipment(a);
        graph.addEquipment(b);
        graph.addConnection(new Connection(a.getOutput("out1"), b.getInput("in3")));
        assertTrue(graph.isModified());

        String text = save(graph);
        SystemGraph read = load(text);

        assertFalse(read.isModified());
        assertEquals(2, read.getEquipments().size());
        Input in3 = read.getEquipment("b").getInput("in3");
        assertEquals(1, in3.getConnectedOutputs().length);
        Output out1 = in3.getConnectedOutputs()[0];
        // assertSame: the connection must point to the loaded equipment instance, not to an equal
        // copy.
        assertSame(read.getEquipment("a & <1>"), out1.getEquipment());
        assertEquals("out1", out1.getID());
        // out2 is internal because it is the last output of a size-2 card.
        assertTrue(read.getEquipment("a & <1>").getOutput("out2").isInternalPort());
        // Saving the reloaded graph gives the same text, so the order and the escaping are stable.
        assertEquals(text, save(read));
    }

    @Test
    public void unknownTypesAndConnectionsToMissingPortsAreLeftOut() throws Exception {
        // The connection to "u" goes with the unknown type, and out9 does not exist. Only a.out1
        // to a.in1 is left.
        SystemGraph read = load("<systemGraph>"
                + "<equipment type='Card'><property name='id' value='a'/><property name='size' value='1'/></equipment>"
                + "<equipment type='Unknown'><property name='id' value='u'/></equipment>"
                + "<connection outputEquipment='a' output='out1' inputEquipment='u' input='in1'/>"
                + "<connection outputEquipment='a' output='out9' inputEquipment='a' input='in1'/>"
                + "<connection outputEquipment='a' output='out1' inputEquipment='a' input='in1'/>"
                + "</systemGraph>");

        assertEquals(1, read.getEquipments().size());
        assertNull(read.getEquipment("u"));
        assertEquals(1, read.getConnections().size());

        try {
            // A document with another root element is refused and not read as an empty graph.
            load("<routerManager/>");
            fail("another document is no system graph");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void editsKeepOneConnectionPerPairAndRemovingAnEquipmentRemovesItsConnections() {
        SystemGraph graph = new SystemGraph();
        Card a = new Card("a", 1);
        Card b = new Card("b", 1);
        graph.addEquipment(a);
        graph.addEquipment(b);
        final List<String> events = new ArrayList<String>();
        graph.addListener(new SystemGraphListener() {
            public void equipmentAdded(Equipment equipment) {
                events.add("+" + equipment.getUUID());
            }

            public void equipmentRemoved(Equipment equipment) {
                events.add("-" + equipment.getUUID());
            }

            public void connectionAdded(Connection connection) {
                events.add("+c");
            }

            public void connectionRemoved(Connection connection) {
                events.add("-c");
            }
        });
        // Reset here, so the later assertion shows that adding the connection set the flag again.
        graph.setModified(false);

        // The same output/input pair is given twice, and only one connection and one "+c" event
        // result.
        graph.addConnections(Arrays.asList(new Connection(a.getOutput("out1"), b.getInput("in1")),
                new Connection(a.getOutput("out1"), b.getInput("in1"))));
        assertEquals(1, b.getInput("in1").getConnections().length);
        assertTrue(graph.isModified());

        graph.removeEquipment(b);
        assertFalse(a.getOutput("out1").isConnected());
        assertTrue(graph.getConnections().isEmpty());
        // Removing b fires its connection's removal before its own.
        assertEquals(Arrays.asList("+c", "-c", "-b"), events);

        // A card with an existing ID replaces the old one, firing "-a" before "+a".
        graph.addEquipment(new Card("a", 2));
        assertEquals(2, graph.getEquipment("a").getInputs().length);
        assertEquals(Arrays.asList("+c", "-c", "-b", "-a", "+a"), events);
    }

    @Test
    public void reachableInputsAreThoseUpstreamOfTheEquipment() {
        SystemGraph graph = new SystemGraph();
        Card source = new Card("source", 1);
        Card card = new Card("card", 1);
        Card lane = new Card("lane", 2);
        Card monitor = new Card("monitor", 1);
        for (Card c : new Card[] { source, card, lane, monitor }) {
            graph.addEquipment(c);
        }
        graph.addConnection(new Connection(source.getOutput("out1"), card.getInput("in1")));
        graph.addConnection(new Connection(card.getOutput("out1"), lane.getInput("in2")));
        // This closes a loop back into card.in1, which must not be counted twice.
        graph.addConnection(new Connection(lane.getOutput("out1"), card.getInput("in1")));
        graph.addConnection(new Connection(lane.getOutput("out2"), monitor.getInput("in1")));

        List<Input> reachable = Arrays.asList(SystemGraphAnalyser.getReachableInputs(lane));

        // 4 is lane's two inputs, card.in1 and source.in1.
        assertEquals(4, reachable.size());
        assertTrue(reachable.containsAll(Arrays.asList(lane.getInputs())));
        assertTrue(reachable.contains(card.getInput("in1")));
        assertTrue(reachable.contains(source.getInput("in1")));
        // The order is asserted: the equipment's own inputs, then those one hop upstream, then two
        // hops, and so on.
        assertArrayEquals(new Input[] { monitor.getInput("in1"), lane.getInput("in1"), lane.getInput("in2"),
                card.getInput("in1"), source.getInput("in1") }, SystemGraphAnalyser.getReachableInputs(monitor));
    }
}

package com.briberia.adapters.agent.routercard.equipment;

import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.icontrol.routers.configurator.LogicalRouterData;
import com.briberia.icontrol.routers.configurator.PhysicalPortData;
import com.briberia.icontrol.system.Connection;
import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.Input;
import com.briberia.icontrol.system.Output;
import com.briberia.icontrol.system.Port;
import com.briberia.monako.data.bean.router.InternalRouterConfigBean;
import com.briberia.monako.data.bean.router.PortMapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wiring of the cards of a KX frame: each input card feeds the router cards through the backplane,
 * and a router card's lane output may feed the lane input of the card it expands.
 */
public class KXORouterUtil {

    /**
     * Gives the connections that join two cards and are not in the graph yet: from an input card
     * to a router card, each of the input card's outputs goes to the next free input of the router
     * card; from one router card to another, the lane output goes to the lane input. Other pairs
     * give no connection.
     */
    public List<Connection> createConnections(Equipment from, Equipment to) {
        List<Connection> result = new ArrayList<Connection>();
        if (from instanceof KXI16Equipement && to instanceof KXORouterConfiguratorEquipment) {
            List<Input> free = new ArrayList<Input>();
            for (Input input : to.getInputs()) {
                // The lane input is left out because it only takes another router card's lane
                // output. Free inputs are taken in getInputs order.
                if (!input.isConnected() && !input.getID().equals(KXORouterConfiguratorEquipment.LANE_INPUT)) {
                    free.add(input);
                }
            }
            for (Output output : from.getOutputs()) {
                // Outputs that already feed this card are skipped, so only missing connections are
                // given. Once the free inputs run out, the remaining outputs get nothing: with 10
                // free inputs, only the first 10 unjoined outputs are connected. The connections
                // are only returned, not added to the graph, so the inputs stay free until the
                // caller adds them.
                if (!isConnectedTo(output, to) && !free.isEmpty()) {
                    result.add(new Connection(output, free.remove(0)));
                }
            }
        } else if (from instanceof KXORouterConfiguratorEquipment && to instanceof KXORouterConfiguratorEquipment) {
            Output laneOutput = ((KXORouterConfiguratorEquipment) from).getLaneOutput();
            // This check only skips a lane output that already feeds this card. A lane output that
            // feeds a different card still gets a new connection here.
            if (!isConnectedTo(laneOutput, to)) {
                result.add(new Connection(laneOutput, ((KXORouterConfiguratorEquipment) to).getLaneInput()));
            }
        }
        return result;
    }

    private static boolean isConnectedTo(Output output, Equipment equipment) {
        for (Connection connection : output.getConnections()) {
            if (connection.getInput().getEquipment() == equipment) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the card whose lane output feeds this card's lane input, or null
     */
    public Equipment getRouterCardConnectedToLaneInput(KXORouterConfiguratorEquipment routerCard) {
        Output[] outputs = routerCard.getLaneInput().getConnectedOutputs();
        // When several outputs feed the lane input, only the first one counts.
        return outputs.length == 0 ? null : outputs[0].getEquipment();
    }

    /**
     * @return the card whose lane input this card's lane output feeds, or null
     */
    public Equipment getRouterCardConnectedToLaneOutput(KXORouterConfiguratorEquipment routerCard) {
        Connection[] connections = routerCard.getLaneOutput().getConnections();
        // When the lane output has several connections, only the first one counts.
        return connections.length == 0 ? null : connections[0].getInput().getEquipment();
    }

    public List<Connection> getConnectionsToLaneInput(KXORouterConfiguratorEquipment routerCard) {
        // Arrays.asList gives a fixed-size list, so adding or removing elements throws.
        return Arrays.asList(routerCard.getLaneInput().getConnections());
    }

    public List<Connection> getConnectionsFromLaneOutput(KXORouterConfiguratorEquipment routerCard) {
        return Arrays.asList(routerCard.getLaneOutput().getConnections());
    }

    /**
     * Builds the logical router of an older internal router configuration: matrix ID and level ID
     * come from the bean, each input port number (0-based) is mapped to the input card video input
     * named by its URI (".../av3" is "port:v3" of the card ".../"), and each output port number to
     * the router card output named the same way. The router is as large as the external inputs
     * of the input cards and the external outputs of the router cards, or as the highest port
     * number when that is larger.
     */
    public static LogicalRouterData mapLogicalRouterPorts(String routerName, String levelName,
            List<KXI16Equipement> inputCards, List<KXORouterConfiguratorEquipment> routerCards,
            InternalRouterConfigBean config) {
        // Every video input of an input card is external, so two input cards give 32 sources.
        int nbSources = 0;
        for (KXI16Equipement card : inputCards) {
            nbSources += countExternal(card.getInputs());
        }
        int nbDestinations = 0;
        for (KXORouterConfiguratorEquipment card : routerCards) {
            nbDestinations += countExternal(card.getOutputs());
        }
        for (Object o : config.getInputPortMappings()) {
            // Port numbers are 0-based, so port 20 needs 21 ports. With 16 counted sources, a
            // mapping for port 20 raises the count to 21.
            nbSources = Math.max(nbSources, ((PortMapping) o).getPortNo() + 1);
        }
        for (Object o : config.getOutputPortMappings()) {
            nbDestinations = Math.max(nbDestinations, ((PortMapping) o).getPortNo() + 1);
        }
        LogicalRouterData router = new LogicalRouterData(routerName, nbSources, nbDestinations, config.getMatrixID(),
                false, false, false, true);
        // The level takes the bean's frame ID and the same sizes as the router.
        LogicalLevelData level = new LogicalLevelData(levelName, config.getFrameID(), nbSources, nbDestinations,
                false, false);
        for (KXORouterConfiguratorEquipment card : routerCards) {
            level.addEquipmentUUID(card.getUUID());
        }
        for (Object o : config.getInputPortMappings()) {
            PortMapping mapping = (PortMapping) o;
            // findPort gives null for a URI that names no input card port, and that null is passed
            // on as the mapping.
            level.setSourceMapping(mapping.getPortNo(), findPort(inputCards, mapping.getPortURI(), true));
        }
        for (Object o : config.getOutputPortMappings()) {
            PortMapping mapping = (PortMapping) o;
            level.setDestMapping(mapping.getPortNo(), findPort(routerCards, mapping.getPortURI(), false));
        }
        router.addLevel(level);
        return router;
    }

    private static int countExternal(Port[] ports) {
        int n = 0;
        // Internal ports are skipped, so the pass-on outputs and lane ports are never counted.
        for (Port port : ports) {
            if (!port.isInternalPort()) {
                n++;
            }
        }
        return n;
    }

    /**
     * @return the port of one of the cards named by a port URI ("<card URI>/<port>", where "av" in
     *         the port name stands for "v"), or null
     */
    private static PhysicalPortData findPort(List<? extends KXEquipment> cards, String portURI, boolean input) {
        // A URI with no "/" has no card part, so it names no port.
        if (portURI == null || portURI.lastIndexOf('/') < 0) {
            return null;
        }
        String cardUri = portURI.substring(0, portURI.lastIndexOf('/'));
        String portID = "port:" + portURI.substring(portURI.lastIndexOf('/') + 1).replace("av", "v");
        for (KXEquipment card : cards) {
            Equipment equipment = (Equipment) card;
            // The card URI must match exactly, and the port must exist on the inputs for a source
            // or on the outputs for a destination.
            if (card.getUri().equals(cardUri)
                    && (input ? equipment.getInput(portID) != null : equipment.getOutput(portID) != null)) {
                return new PhysicalPortData(equipment.getUUID(), portID);
            }
        }
        return null;
    }
}

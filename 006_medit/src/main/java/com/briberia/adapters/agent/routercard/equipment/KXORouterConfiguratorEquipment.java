package com.briberia.adapters.agent.routercard.equipment;

import com.briberia.icontrol.routers.configurator.PhysicalLevelData;
import com.briberia.icontrol.routers.system.PhysicalRouterLevelEquipment;
import com.briberia.icontrol.system.EquipmentData;
import com.briberia.icontrol.system.Input;
import com.briberia.icontrol.system.Output;
import com.briberia.monako.data.spi.local.LocalURIDecoder;

/**
 * A router card of a KX frame, as a level of the frame's internal physical router. Its inputs are
 * fed by the frame's input cards (so they are internal), its outputs are the router's
 * destinations, and its lane input and output ("port:laneIn", "port:laneOut") join it to the card
 * it expands.
 */
public class KXORouterConfiguratorEquipment extends PhysicalRouterLevelEquipment implements KXEquipment {

    public static final String LANE_INPUT = "port:laneIn";

    public static final String LANE_OUTPUT = "port:laneOut";

    private final String uri;
    private final String frameModel;

    /**
     * @param uri the card's URI, such as miranda.monako.daq://local/data/master/3/card
     */
    public KXORouterConfiguratorEquipment(String uri, String friendlyName, PhysicalLevelData level, String frameModel) {
        // The super constructor gets the decoded KX part, not the card URI. The full URI is kept
        // separately for getUri and the stored data.
        super(decode(uri, true), friendlyName, level, true);
        this.uri = uri;
        this.frameModel = frameModel;
        // Both lane ports are internal, so they are not counted among the router's external
        // destinations.
        addPort(new Input(this, LANE_INPUT, "Lane input", "", true));
        addPort(new Output(this, LANE_OUTPUT, "Lane output", "", true));
    }

    /**
     * @return the KX ("local" for this system) or the frame ("master", "slave") of a card URI;
     *         "local" or "" when the URI has none
     */
    private static String decode(String uri, boolean kx) {
        try {
            return kx ? LocalURIDecoder.getInstance().decodeSystemURIPrefix(uri)
                    : LocalURIDecoder.getInstance().decodeFrameId(uri);
        } catch (IllegalStateException e) {
            return kx ? "local" : "";
        }
    }

    public String getUri() {
        return uri;
    }

    public String getFrameModel() {
        return frameModel;
    }

    /** @return the frame holding the card: "master" or "slave" */
    public String getFrameID() {
        // The frame is decoded on every call, and the result is "" when the URI cannot be decoded.
        return decode(uri, false);
    }

    /** @return the logical slot of the card, which is its level's frame ID */
    public int getLogicalSlotNumber() {
        return getPhysicalLevelData().getFrameID();
    }

    public Input getLaneInput() {
        return getInput(LANE_INPUT);
    }

    public Output getLaneOutput() {
        return getOutput(LANE_OUTPUT);
    }

    public EquipmentData getEquipmentData() {
        return new KXORouterEquipmentData(uri, getFriendlyName(), frameModel, getPhysicalLevelData().getLevelId());
    }
}

package com.briberia.adapters.agent.routercard.equipment;

import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.EquipmentData;
import com.briberia.icontrol.system.Input;
import com.briberia.icontrol.system.Output;

/**
 * A 16-input card of a KX frame: the video inputs "port:v1" to "port:v16", each passed on to the
 * frame's router cards by an internal output ("port:o1" to "port:o16"). Its UUID is the card's URI.
 */
public class KXI16Equipement extends Equipment implements KXEquipment {

    public static final int NB_INPUTS = 16;

    private final String frameModel;

    private KXI16Equipement(String uri, String friendlyName, String frameModel) {
        super(uri, friendlyName);
        this.frameModel = frameModel;
        // Inputs are added before outputs, each numbered 1 to 16. The video inputs are external
        // ports and the pass-on outputs internal ones, as the last constructor argument marks.
        for (int i = 1; i <= NB_INPUTS; i++) {
            addPort(new Input(this, "port:v" + i, "Video " + i, "", false));
        }
        for (int i = 1; i <= NB_INPUTS; i++) {
            addPort(new Output(this, "port:o" + i, "Video " + i, "", true));
        }
    }

    public static KXI16Equipement createKXI16Equipement(String uri, String friendlyName, String frameModel) {
        return new KXI16Equipement(uri, friendlyName, frameModel);
    }

    public String getUri() {
        // The URI is the UUID, so getUri and the equipment ID always agree.
        return getUUID();
    }

    public String getFrameModel() {
        return frameModel;
    }

    public EquipmentData getEquipmentData() {
        EquipmentData data = new EquipmentData("KXI16");
        data.setProperty("kxID", getUUID());
        data.setProperty("friendlyName", getFriendlyName());
        data.setProperty("frameModel", frameModel);
        return data;
    }
}

package com.briberia.adapters.agent.router.monitorwall;

import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.EquipmentData;
import com.briberia.icontrol.system.Output;

/**
 * The monitor wall as an equipment of the system graph: one output per monitor ("port:m1"...),
 * the destinations of the KX router after those of the router cards.
 */
public class MonitorWallEquipment extends Equipment {

    public static final String UUID = "MonitorWallEquipment";

    public MonitorWallEquipment(int nbOutput) {
        super(UUID, "Monitor wall");
        setSize(nbOutput);
    }

    /**
     * Adds or removes the last monitors so that the wall has this many.
     */
    public void setSize(int nbOutput) {
        Output[] outputs = getOutputs();
        // Monitors are removed from the end, so the remaining ones stay numbered 1 to n with no
        // gaps. Going from 5 to 3 removes port:m5, then port:m4.
        for (int i = outputs.length; i > nbOutput; i--) {
            removePort(outputs[i - 1]);
        }
        // This loop starts from the count read before any removal, so it does not run when
        // shrinking. Going from 3 to 5 adds port:m4 and port:m5.
        for (int i = outputs.length + 1; i <= nbOutput; i++) {
            addPort(new Output(this, "port:m" + i, "Monitor " + i, "", false));
        }
    }

    public EquipmentData getEquipmentData() {
        EquipmentData data = new EquipmentData("MonitorWall");
        data.setProperty("nbOutput", Integer.toString(getOutputs().length));
        return data;
    }
}

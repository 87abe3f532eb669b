package com.briberia.adapters.agent.router.monitorwall;

import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.EquipmentData;
import com.briberia.icontrol.system.Input;

import java.util.Map;

/**
 * The channel table as an equipment of the system graph: one input per channel, whose ID is the
 * channel's UUID and whose name is the channel's name. These inputs are the sources of the KX
 * router; {@link MonitorWallRouterConnectionMediator} keeps them in step with the stored channels.
 */
public class ChannelTableEquipment extends Equipment {

    public static final String UUID = "ChannelTableEquipement";

    public ChannelTableEquipment() {
        super(UUID, "Channel table");
    }

    /**
     * Gives the equipment one input for each of these channels (UUID to name), keeping the
     * inputs of channels still present.
     */
    public void setChannels(Map<String, String> channels) {
        for (Input input : getInputs()) {
            // An input that is kept also keeps its first name, so renaming a channel does not
            // rename its input.
            if (!channels.containsKey(input.getID())) {
                removePort(input);
            }
        }
        for (Map.Entry<String, String> channel : channels.entrySet()) {
            if (getInput(channel.getKey()) == null) {
                addPort(new Input(this, channel.getKey(), channel.getValue(), "", false));
            }
        }
    }

    public EquipmentData getEquipmentData() {
        return new EquipmentData("ChannelTable");
    }
}

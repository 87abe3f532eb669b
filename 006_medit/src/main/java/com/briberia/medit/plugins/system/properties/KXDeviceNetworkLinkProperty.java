package com.briberia.medit.plugins.system.properties;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.briberia.medit.plugins.system.model.KXSPort;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.monako.data.State;
import com.briberia.monako.sam.hat.PortBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the connected network device. This property resembles
 * {@link KXDeviceSerialLinkProperty} but offers the equipment's TCP/UDP network ports.
 * 
 *
 */
public class KXDeviceNetworkLinkProperty extends DefaultProperty implements PortProperty {
    private final KXSPort[] equipmentPorts;

    /**
     * This constructor is for creating property which connects existing
     * network device to software component.
     * 
     * @param devicePort this network device
     * @param equipment this software component
     * @param connectedPort this is connected port
     * @param availableStates available states; "TCP" and "UDP" enable the matching network ports
     */
    public KXDeviceNetworkLinkProperty(PortBlock devicePort, MEditEquipment equipment, KXSPort connectedPort, State[] availableStates) {
        setName(devicePort.getPort().getName());
        setDisplayName(devicePort.getPort().getName());
        setShortDescription(devicePort.getPort().getName());
        setCategory(JGraphEditorResources.getString("system.connections")); //$NON-NLS-1$
        setType(KXSPort.class);
        super.setValue(connectedPort);

        List<KXSPort> equipmentPortsList = new ArrayList<KXSPort>();
        // A null first entry lets the user clear the link.
        equipmentPortsList.add(null);

        boolean tcp = false;
        boolean udp = false;
        // Each of TCP and UDP is added at most once, in the order the states name them, and the
        // loop stops once both are found.
        for (State state : availableStates) {
            if (!tcp && state.getName().equals("TCP")) { //$NON-NLS-1$
                equipmentPortsList.add(equipment.getNetworkPortTcp());
                tcp = true;
            }

            if (!udp && state.getName().equals("UDP")) { //$NON-NLS-1$
                equipmentPortsList.add(equipment.getNetworkPortUdp());
                udp = true;
            }

            if (tcp && udp) {
                break;
            }
        }
        // The choices are fixed at construction; later changes to the states are not seen.
        equipmentPorts = equipmentPortsList.toArray(new KXSPort[0]);
    }

    @Override
    public KXSPort[] getPorts() {
        return equipmentPorts;
    }
}

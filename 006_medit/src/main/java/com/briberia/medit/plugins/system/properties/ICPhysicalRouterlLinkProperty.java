/*
 * Property-sheet entry in the connections category whose value is the port a router equipment
 * connects to. getPorts rebuilds the list of choices for that value from the equipment's current
 * state on every call.
 */
package com.briberia.medit.plugins.system.properties;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.briberia.medit.plugins.system.model.KXSPort;
import com.briberia.medit.plugins.system.model.KXSerialPort;
import com.briberia.medit.plugins.system.model.MEditEquipment;

import java.util.ArrayList;
import java.util.List;

public class ICPhysicalRouterlLinkProperty extends DefaultProperty implements PortProperty {
    private final MEditEquipment equipment;

    /**
     * The name, display name and short description all use the same resource string; the initial
     * port is stored with super.setValue.
     */
    public ICPhysicalRouterlLinkProperty(MEditEquipment equipment, KXSPort port) {
        String name = JGraphEditorResources.getString("system.router.connectTo");
        setName(name);
        setDisplayName(name);
        setShortDescription(name);
        setCategory(JGraphEditorResources.getString("system.connections"));
        setType(KXSPort.class);
        this.equipment = equipment;
        super.setValue(port);
    }

    public KXSPort[] getPorts() {
        List<KXSerialPort> serialPorts = equipment.getUnusedSerialPorts();
        List<KXSPort> ports = new ArrayList<KXSPort>();

        // The leading null entry is the "no connection" choice.
        ports.add(null);


        KXSPort connectedToPort = (KXSPort) getValue();
        if (connectedToPort != null){
            ports.add(connectedToPort);
        }


        // The TCP and UDP network ports are added unless one of them is already the current value,
        // which was listed just above. Example: if the value is the TCP port, the list becomes
        // null, TCP, UDP, then the unused serial ports.
        if (connectedToPort != equipment.getNetworkPortTcp()){
            ports.add(equipment.getNetworkPortTcp());
        }
        if (connectedToPort != equipment.getNetworkPortUdp()){
            ports.add(equipment.getNetworkPortUdp());
        }

        for (KXSerialPort kxsPort : serialPorts) {
            ports.add(kxsPort);
        }

        KXSPort[] kxsPorts = ports.toArray(new KXSPort[ports.size()]);
        return kxsPorts;
    }
}

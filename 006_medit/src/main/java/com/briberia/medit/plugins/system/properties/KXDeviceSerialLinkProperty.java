/*
 * Property-sheet entry for one equipment port block, named after its port. Its value is the
 * KXSerialPort at the other end of the port's link. The constructor looks up that serial port
 * once. getPorts rebuilds the choices from the equipment's unused serial ports on every call and
 * returns them sorted.
 */
package com.briberia.medit.plugins.system.properties;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.briberia.medit.plugins.system.model.KXSPort;
import com.briberia.medit.plugins.system.model.KXSerialPort;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.monako.sam.hat.PortBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Property for the serial link
 * 
 * 
 */
public class KXDeviceSerialLinkProperty extends DefaultProperty implements PortProperty{


	/**
	 * ports list. we use the equipment in order to always have up-to-date ports
	 */
	private MEditEquipment equipment;
	
	/**
	 * Constructor
	 * @param port
	 * @param equipment
	 */
	public KXDeviceSerialLinkProperty(PortBlock port, MEditEquipment equipment) {
		setName(port.getPort().getName());
		setDisplayName(port.getPort().getName());
		setShortDescription(port.getPort().getName());
		setCategory(JGraphEditorResources.getString("system.connections"));
		setType(KXSPort.class);
		this.equipment = equipment;
		// Only a linked port gets an initial value: the serial port whose block is the same
		// instance (==) as the opposite connected block. If several ports match, the last one
		// wins; with no match, the value stays unset.
		if (port.getLink() != null) {
			List<KXSerialPort> serialPorts = equipment.getSerialPorts();
			PortBlock oppositeConnectedPort = port.getOppositeConnectedPort();
			for (KXSerialPort kxSerialPort : serialPorts) {
				if (kxSerialPort.getPortBlock() == oppositeConnectedPort) {
					super.setValue(kxSerialPort);
				}
			}
		}
	}

	/**
	 * @see com.briberia.medit.plugins.system.properties.PortProperty#getPorts()
	 */
	public KXSPort[] getPorts() {
		List<KXSerialPort> serialPorts = equipment.getUnusedSerialPorts();
		List<KXSPort> ports = new ArrayList<KXSPort>();
		// The null entry stands for no connection and always sorts first.
		ports.add(null);
		
		KXSerialPort connectedToPort = (KXSerialPort) getValue();
		if (connectedToPort != null){
			ports.add(connectedToPort);
		}
		
		for (KXSerialPort kxsPort : serialPorts) {
			ports.add(kxsPort);
		}
		KXSerialPort[] kxsPorts = ports.toArray(new KXSerialPort[ports.size()]);
		// Sort order is the null port first, then ports with a null ID, then ports by natural
		// String order of ID. Example: IDs "B", null and "A" sort as the null port, the null-ID
		// port, then A, then B.
		Arrays.sort(kxsPorts, new Comparator<KXSerialPort>(){
			public int compare(KXSerialPort o1, KXSerialPort o2) {
				if (o1 == o2){
					return 0;
				}
				if (o1 == null){
					return -1;
				}
				if (o2 == null){
					return 1;
				}
				String id1 = o1.getID();
				String id2 = o2.getID();
				if (id1 == id2){
					return 0;
				}
				if (id1 == null){
					return -1;
				}
				if (id2 == null){
					return 1;
				}
				return id1.compareTo(id2);
			}
		});
		return kxsPorts;
	}
}

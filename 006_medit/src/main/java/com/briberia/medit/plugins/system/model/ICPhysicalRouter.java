/*
 * Wraps one PhysicalRouterData record as an editor device and keeps its port connection to the
 * system equipment in step with the record's port type and port property. The constructor caches
 * the name and resolves the port. Unless RouterCardsManager reports the router as internal, it
 * also puts a node for the router into the system tree. validateConfigData re-syncs the name and
 * port after the record has been edited, and the listener made in getLinkProperties reconnects
 * when another port is picked. Both paths write the serial port in-use flags and the device
 * manager's modified flag. Each change is announced through the ICRouter notifications.
 */
package com.briberia.medit.plugins.system.model;

import com.l2fprod.common.propertysheet.Property;
import com.briberia.icontrol.routers.configurator.PhysicalLevelData;
import com.briberia.icontrol.routers.configurator.PhysicalRouterData;
import com.briberia.icontrol.routers.system.PhysicalRouterLevelEquipmentData;
import com.briberia.icontrol.system.Equipment;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.ICPhysicalRouterWrapper;
import com.briberia.medit.plugins.system.properties.ICPhysicalRouterlLinkProperty;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ICPhysicalRouter extends ICRouter implements MEditDevice, PortSource {

	private static final Log log = LogFactory.getLog(ICPhysicalRouter.class); 

	/**
	 * Single source for name, port type and levels; getName and getUID read it live, so two
	 * routers with the same name compare equal.
	 */
	private final PhysicalRouterData routerData;
	private SystemNode routerNode;
	/**
	 * Last name seen, compared by updateName to detect a rename made directly in routerData.
	 */
	private String routerName;


	/**
	 * Copied from routerData only when updateConnectedPort rebuilds the connection.
	 */
	private String portType;

	/**
	 * Stays null when disconnected, when the type is unknown, when there is no equipment, or when
	 * the serial port ID is not found.
	 */
	private KXSPort connectedPort;
	
	public ICPhysicalRouter(PhysicalRouterData d) {
		routerData = d;
		routerName = routerData.getRouterName();
		updateConnectedPort();
		
		// Internal routers get no tree node, so routerNode stays null and the tree work in
		// removeFromSystemTree and updateName is skipped.
		if(!RouterCardsManager.isInternalPhysicalRouter(this)) {
			addToSystemTree();
		}
	}
	
	private void updateConnectedPort() {
		// does the port type corespond ?
		String newPortType = routerData.getPortType();
		
		// A matching connection is kept as is: serial also needs the same port ID, while TCP and
		// UDP match on type alone. Example: connected to serial "A" and the data says serial "B",
		// so control falls through, releases A and claims B.
		if(connectedPort instanceof KXSerialPort && "serial".equalsIgnoreCase(newPortType)) {
			if(((KXSerialPort)connectedPort).getID().equals(routerData.getPortProperty("port"))) {
				return;
			}
		} else if(connectedPort instanceof KXSNetworkPortTCP && "tcp/ip".equalsIgnoreCase(newPortType)) {
			return;
		} else if(connectedPort instanceof KXSNetworkPortUDP && "udp".equalsIgnoreCase(newPortType)) {
			return;
		}
		
		//release old port
		if(connectedPort != null && connectedPort instanceof KXSerialPort) {
			((KXSerialPort)connectedPort).setInUse(false);
			// The in-use flag of a device-manager port changed, so that manager is marked
			// modified.
			SystemFile.getInstance().getKXSDeviceManager().setModified(true);
		}
		
		// create the new one
		connectedPort = null;
		portType = routerData.getPortType();
		if(!"disconnected".equalsIgnoreCase(portType)) {
			if("serial".equalsIgnoreCase(portType)) {
				String portID = routerData.getPortProperty("port");
				// An empty or missing port property leaves the router unconnected without a log
				// entry.
				if(StringUtils.isNotEmpty(portID)) {
					MEditEquipment equip = SystemFile.getInstance().getEquipment();
					if(equip != null) {
						KXSerialPort serialPort = equip.getSerialPort(portID);
						if(serialPort != null) {
							serialPort.setInUse(true);
							connectedPort = serialPort;
							// A link to the equipment is added only once a port was actually
							// claimed.
							MEditSystemLink link = new MEditSystemLink(equip, this);
							SystemFile.getInstance().addLink(link);
						}
					}
				}
			} else if("tcp/ip".equalsIgnoreCase(portType)) {
				MEditEquipment equip = SystemFile.getInstance().getEquipment();
				if(equip != null) {
					connectedPort = equip.getNetworkPortTcp();
					MEditSystemLink link = new MEditSystemLink(equip, this);
					SystemFile.getInstance().addLink(link);
				}
			} else if("udp".equalsIgnoreCase(portType)) {
				MEditEquipment equip = SystemFile.getInstance().getEquipment();
				if(equip != null) {
					connectedPort = equip.getNetworkPortUdp();
					MEditSystemLink link = new MEditSystemLink(equip, this);
					SystemFile.getInstance().addLink(link);
				}
			} else {
				log.error("Unknown port type for ICPhysicalRouter: '" + portType +"'");
			}
		}
	}
	
	private void addToSystemTree() {
		SystemNode rootNode = (SystemNode) SystemFile.getInstance().getTreeModel().getRoot();
		// The node label is the name at creation time; updateName keeps it current.
		routerNode = new SystemNode(rootNode.getTreeModel(), getName());
		ICPhysicalRouterWrapper routerWrapper = new ICPhysicalRouterWrapper(this);
		routerNode.addSystemElementWrapper(routerWrapper);
		rootNode.getTreeModel().insertNodeInto(routerNode, rootNode, 1);
	}

	/**
	 * Does nothing for internal routers, which never got a node.
	 */
	public void removeFromSystemTree() {
		if(routerNode != null) {
			SystemFile.getInstance().getTreeModel().removeNodeFromParent(routerNode);
		}
	}

	public PhysicalRouterData getPhysicalRouterData() {
		return routerData;
	}
	
	public void addLevel(PhysicalLevelData phData) {
		routerData.addLevel(phData);
		notifyRouterChanged();
	}

	public void removeLevel(PhysicalLevelData phData) {
		routerData.removeLevel(phData);
		// The removal event carries the removed level as the second payload so listeners can
		// identify it; a generic change event follows.
		notifyRouterChanged("MAIN_FRAME_PHYSICAL_LEVEL_REMOVED", null, phData);
		notifyRouterChanged();
	}

	/**
	 * Gives one entry per level, in level order, each looked up in the system graph by a UUID
	 * built from "local" and the level ID.
	 */
	public List<Equipment> getLevelEquipments() {
		List<Equipment> res = new ArrayList<Equipment>();
		for (PhysicalLevelData phLevelData : routerData.getLevels()) {
			String equipemntUUID = PhysicalRouterLevelEquipmentData.getEquipmentUUID("local", phLevelData.getLevelId());
			res.add(SystemFile.getInstance().getICRouterManager().getSystemGraph().getEquipment(equipemntUUID));
		}
		return res;
	}

	public String getDeviceModelID() {
		return "9000";
	}

	public String getName() {
		return routerData.getRouterName();
	}
	
	public PortSource getPortSource() {
		return this;
	}

	/**
	 * The UID is the name, so identity follows renames.
	 */
	public String getUID() {
		return routerData.getRouterName();
	}
	
	/**
	 * The name goes first, then the port; each step compares against cached state, so a call with
	 * nothing edited sends no notification.
	 */
	public void validateConfigData() {
		updateName();
		updateConnectedPort();
	}
	
	/**
	 * routerNode is dereferenced here only when present, so a rename of an internal router, which
	 * has no node, skips the tree update.
	 */
	private void updateName() {
		if(routerName.equals(routerData.getRouterName())) {
			return;
		}
		routerName = routerData.getRouterName();
		if(routerNode != null) {
			routerNode.setText(routerName);
			SystemFile.getInstance().getTreeModel().nodeChanged(routerNode);
		}
		notifyRouterChanged();
	}

	public MEditDeviceProperty[] getDeviceCalibrationProperties() {
		return new MEditDeviceProperty[0];
	}
	
	public boolean equals(Object o) {
		if(!(o instanceof ICPhysicalRouter)) {
			return false;
		}
		return this.getUID().equals(((ICPhysicalRouter)o).getUID());
	}


	public void disconnectFromEquipment() {
		disconnect();
		notifyRouterChanged();
	}

	/**
	 * Unlike the release in updateConnectedPort, this also writes "disconnected" into routerData,
	 * so a later updateConnectedPort leaves the router unconnected.
	 */
	private void disconnect() {
		if(connectedPort != null && connectedPort instanceof KXSerialPort) {
			((KXSerialPort)connectedPort).setInUse(false);
		}
		SystemFile.getInstance().getKXSDeviceManager().setModified(true);
		routerData.setPortType("disconnected");
		connectedPort = null;
	}

	/**
	 * Builds one property per call, whose listener acts on this router.
	 */
	public List<Property> getLinkProperties(MEditSystemLink link) {
		List<Property> res = new ArrayList<Property>();
		ICPhysicalRouterlLinkProperty ip = new ICPhysicalRouterlLinkProperty(link.getEquipment(), connectedPort);
		ip.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent pce) {
				//disconnect current connection
				disconnect();
				
				// disconnect has already freed the old serial port, so picking the same serial
				// port frees it and claims it again.
				KXSPort portToConnect = (KXSPort) pce.getNewValue();
				// Null means no port was chosen; the "disconnected" state written by disconnect
				// stays.
				if(portToConnect == null) {
					notifyRouterChanged();
					return; //equivalent to disconnect
				}
				// connect the new one
				if(portToConnect instanceof KXSerialPort) {
					((KXSerialPort)portToConnect).setInUse(true);
					connectedPort = portToConnect;
					routerData.setPortType("serial");
					// The serial ID is stored as the port property so the early return in
					// updateConnectedPort recognises this connection later.
					routerData.setPortProperty("port", ((KXSerialPort)portToConnect).getID());
				} else if(portToConnect instanceof KXSNetworkPortTCP) {
					routerData.setPortType("tcp/ip");
				} else if(portToConnect instanceof KXSNetworkPortUDP) {
					routerData.setPortType("udp");
				}  else {
					log.error("Unkonwn port type: " + portToConnect);
				}
				SystemFile.getInstance().getKXSDeviceManager().setModified(true);
				notifyRouterChanged();
			}
		});
		res.add(ip);
		return res;
	}
	
	public String toString() {
		// The hash code tells apart instances that share a name.
		return getName() + " [" + getUID() + "] " + hashCode();
	}
}

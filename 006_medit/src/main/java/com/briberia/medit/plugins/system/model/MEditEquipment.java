package com.briberia.medit.plugins.system.model;

import com.briberia.adapters.agent.router.config.RouterConfigUtil;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.DirectionEnum;
import com.briberia.monako.data.PortConnectorTypeEnum;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.equipmentlayout.EquipmentLayoutBean;
import com.briberia.monako.data.bean.equipmentlayout.EquipmentLayoutBeanXmlConverter;
import com.briberia.monako.sam.Frame;
import com.briberia.monako.sam.hat.Block;
import com.briberia.monako.sam.hat.CardBlock;
import com.briberia.monako.sam.hat.Descriptor;
import com.briberia.monako.sam.hat.FrameTable;
import com.briberia.monako.sam.hat.HeadBlock;
import com.briberia.monako.sam.hat.InnerBlock;
import com.briberia.monako.sam.hat.InvalidCardException;
import com.briberia.monako.sam.hat.PortBlock;
import com.briberia.monako.sam.hat.SlotBlock;
import com.briberia.monako.sam.hat.spi.EquipmentPhysicalConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Enhances the EquipmentPhysicalConfiguration class, with methods that help
 * MEdit manipulate an equipment more easily, while delegating other methods to
 * the original EquipmentPhysicalConfiguration instance variable.
 */
public class MEditEquipment implements PortSource {

    public static final String FR4_MODEL        = "0";
    public static final String FR7_MODEL        = "2";
    public static final String FR7_EXP_MODEL    = "3";
    public static final String FR1_MODEL        = "5";
    public static final String FR1S_MODEL        = "7";
    public static final String AXO_MODEL        = "6";
    
	private static final Logger logger = Logger.getLogger(MEditEquipment.class);

	private final EquipmentPhysicalConfiguration config;
	private final List<MEditCardListener> listeners = new ArrayList<MEditCardListener>();
	private final List<KXSerialPort> serialPorts = new ArrayList<KXSerialPort>();
	private KXSNetworkPortTCP networkPortTcp;
	private KXSNetworkPortUDP networkPortUdp;
	
	private EquipmentLayoutBeanXmlConverter converter = new EquipmentLayoutBeanXmlConverter();
	
	/**
	 * @param config
	 *            EquipmentPhysicalConfiguration
	 */
	public MEditEquipment(final EquipmentPhysicalConfiguration config) {
		this.config = config;
		
		//Find the network port definition inside the Frame.
		//Only the LAN ports are pre-created here, while the serial ports are handled per card
		for (PortBlock portBlock: config.getClusterTable().getPortBlockArray()) {
			if (portBlock.getConnectorType() == PortConnectorTypeEnum.RJ45) {
				this.networkPortTcp = new KXSNetworkPortTCP(portBlock);
				this.networkPortUdp = new KXSNetworkPortUDP(portBlock);
				break;
			}
		}
		assert (networkPortTcp!=null) : "The frame (master IP) network port could not be found. Check that it is present under the cluster node in the frame xml file.";

		//instantiate the serial ports already defined in the configuration
		FrameTable[] frameTables = config.getClusterTable().getFrameTables();
		for (FrameTable frameTable : frameTables) {
			final SlotBlock[] slotBlocks = frameTable.getSlotArray();
			for (SlotBlock slotBlock : slotBlocks) {
				final CardBlock card = slotBlock.getCardBlock();
				if (card != null) {
					addSerialPortForCard(getFrameType(), card);
				}
			}
		}
		
		
		// Registers the cluster's nodes in the shared system tree model; removeFromSystemTree
		// undoes this.
		config.getClusterTable().visit(SystemFile.getInstance().getTreeModel().getAddNodeVisitor());
	}
	
	public void removeFromSystemTree() {
		getEquipmentConfig().getClusterTable().visit(SystemFile.getInstance().getTreeModel().getRemoveNodeVisitor());
	}
	
	public EquipmentPhysicalConfiguration getEquipmentConfig() {
		return this.config;
	}

	
	/**
	 * 
	 * @return Cluster name
	 */
	public String getName() {
		return config.getClusterTable().getCluster().getName();
	}
	
	
	/**
	 * Return the first frame id
	 * We assume that the GUI does not create more than one frame ID for each equipment config instance.
	 * @return frame id
	 */
	public String getId() {
		List<Frame> frames = config.getClusterTable().getCluster().getFrames();
		// Throws if the cluster has no frames; with several frames the first one's id is returned
		// and an error is logged.
		final Frame frame = frames.get(0);		
		if(frames.size() > 1) {
			logger.error("the XEDIT application does not expext to have more than one Frame ID per MEditEquipment instance");
		}
		return frame.getId();
	}
	
	/**
	 * 
	 * @return Frame type, amongst FR4_MODEL, FR7_MODEL, AXO_MODEL, etc
	 */
	public String getFrameType() {
    	return this.config.getModelId();
	}

	
	/**
	 * @return List of all serial ports on this frame
	 */
	public List<KXSerialPort> getSerialPorts() {
		return serialPorts;
	}
	
	/**
	 * @return List of all unused serial ports on this frame
	 */
	public List<KXSerialPort> getUnusedSerialPorts() {
		final List<KXSerialPort> unusedPorts = new ArrayList<KXSerialPort>();
		final Iterator<KXSerialPort> iter = serialPorts.iterator();
		while (iter.hasNext()) {
			final KXSerialPort serialPort = iter.next();
			if (!serialPort.isInUse()) {
				unusedPorts.add(serialPort);
			}
		}

		return unusedPorts;
	}
	
	
	/**
	 * @param portBlock port block contained inside the serial port to return
	 * @return serial port which has the specified port block
	 */
	public KXSerialPort getSerialPort(PortBlock portBlock) {
		for (KXSerialPort serialPort : getSerialPorts()) {
			if (serialPort.getPortBlock() == portBlock) {
				return serialPort;
			}
		}
		
		return null;
	}
	
	/**
	 * @param id id of serial port to return
	 * @return serial port with specified id
	 */
	public KXSerialPort getSerialPort(String id) {
		for (KXSerialPort serialPort : getSerialPorts()) {
			if (serialPort.getID().equals(id)) {
				return serialPort;
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * @return EQN network port for TCP access
	 */
	public KXSNetworkPortTCP getNetworkPortTcp() {
		return networkPortTcp;
	}
	
	/**
	 * @return EQN network port for UDP access
	 */
	public KXSNetworkPortUDP getNetworkPortUdp() {
		return networkPortUdp;
	}

	public InnerBlock[] getXPointArray() {
		List<InnerBlock> xpointBlocks = new ArrayList<InnerBlock>();
		
		FrameTable[] frameTables = config.getClusterTable().getFrameTables();
		for (FrameTable frameTable : frameTables) {
			final SlotBlock[] slotBlocks = frameTable.getSlotArray();
			for (SlotBlock slotBlock : slotBlocks) {
				final CardBlock card = slotBlock.getCardBlock();
				if (card != null) {
					final InnerBlock[] entities = card.getEntityBlockArray();
					for (int i=0; i<entities.length; i++) {
					 	InnerBlock entity = entities[i];
						if (entity.getDescriptor().getDataClass().equals(DataClassEnum.X_POINT_DATA_CLASS)) {
							xpointBlocks.add(entity);
						}
					}
				}
			}
		}
		
		return xpointBlocks.toArray(new InnerBlock[0]);
	}
	
	/**
	 * @return List of all CardBlock that are routers
	 */
	public List<CardBlock> getRouterCards() {
        // Router cards are selected by these card type codes.
        String[] types = new String[] { "32", "33" };
        return config.getCards(types);		
	}
	
	/**
	 * @return List of all CardBlock that are input cards
	 */
	public List<CardBlock> getInputCards() {     
		// Input cards are selected by these card type codes.
		String[] types = new String[]{"16", "20", "22"};
		return config.getCards( types );
	}
	
	
	/**
	 * Get all the ports of the specified connector type and direction
	 * @param connector to get ports for. Not considered if null
	 * @param direction direction to get ports for. Not considered if null
	 * @return array of ports which match the criteria
	 */
	public PortBlock[] getPorts(
			PortConnectorTypeEnum connector, DirectionEnum direction) {
		List<PortBlock> portList = getPortList();
		
		//now find ones which match
		List<PortBlock> foundPorts = new ArrayList<PortBlock>();
		for (PortBlock port: portList) {
			if ((connector == null) || 
					port.getConnectorType().equals(connector)) {
				
				// The connector overload checks getDirection(), while the data class overload
				// checks getDirectionEnum().
				if ((direction == null) ||
						port.getPort().getDirection().equals(direction)) {
					foundPorts.add(port);
				}
			}
		}
		
		return foundPorts.toArray(new PortBlock[foundPorts.size()]);
	}
	
	
	
	/**
	 * Get all the ports of the specified data class and direction
	 * @param datatype to get ports for. Not considered if null
	 * @param direction direction to get ports for. Not considered if null
	 * @return array of ports which match the criteria
	 */
	public PortBlock[] getPorts(
			DataClassEnum datatype, DirectionEnum direction) {
		List<PortBlock> portList = getPortList();
		
		//now find ones which match
		List<PortBlock> foundPorts = new ArrayList<PortBlock>();
		for (PortBlock port: portList) {
			// A port with no data type matches any requested data class.
			if ( (datatype==null) || 
					((port.getPort().getDataType()==null) || (port.getPort().getDataType().equals(datatype)))) {
				
				if ((direction == null) ||
						port.getPort().getDirectionEnum().equals(direction)) {
					foundPorts.add(port);
				}
			}
		}
		
		return foundPorts.toArray(new PortBlock[foundPorts.size()]);
	}
	
	//gets all the ports on the cards and their heads in the frame
	private List<PortBlock> getPortList() {
		List<PortBlock> ports = new ArrayList<PortBlock>();
		FrameTable[] frameTables = config.getClusterTable().getFrameTables();
		for (FrameTable frameTable : frameTables) {
			final SlotBlock[] slotBlocks = frameTable.getSlotArray();
			for (SlotBlock slotBlock : slotBlocks) {
				final CardBlock card = slotBlock.getCardBlock();
				if (card != null) {
					//get ports on card
					PortBlock[] cardPorts = card.getPortBlockArray();
					addPortsToList(ports, cardPorts);
					
					//get ports on heads
			        final HeadBlock[] heads = card.getHeadBlockArray();
		    		for (int i=0; i<heads.length; i++) {
		    			addPortsToList(ports, heads[i].getPortBlockArray());
		    		}
				}
			}
		}
		return ports;
	}
	
	private void addPortsToList(List<PortBlock> portList, PortBlock[] ports) {
		for (PortBlock port : ports) {
			portList.add(port);
		}
	}
	

	public Block[] getVideos() {
		//get all the video descriptors
		List<Descriptor> descriptors;
		descriptors = config.retrieveDescriptors(DataClassEnum.VIDEO);
		List<Block> videoList = new ArrayList<Block>();
		for (Descriptor descriptor : descriptors) {
			videoList.add(config.getBlock(descriptor.getUri()));			
		}
		
		return videoList.toArray(new Block[videoList.size()]);
	}
	
	//****************** Modifier delegates
	
	public void setName(String name) {
		config.getClusterTable().getCluster().setName(name);
	}
	
	
	public void save() throws PersisterException {		
		EquipmentLayoutBean layout = config.getEquipmentLayoutBean();
		if (isEquipmentLayoutBeanModified(layout)) {
			DAOUtils.writeBean(layout, BeanClassEnum.EQUIPMENT);
		}
	}
	
	private boolean isEquipmentLayoutBeanModified(EquipmentLayoutBean layout) {
		// If the stored layout cannot be read, the empty original always counts as modified, so
		// the layout is written.
		String originalXml = "";
		try {
			EquipmentLayoutBean originalBean = (EquipmentLayoutBean) DAOUtils.readBean("EquipmentLayoutBeanSingleton", BeanClassEnum.EQUIPMENT);
			originalXml = converter.toXmlString(originalBean);
		} 
		//catch gracefully when equipment layout not in persistence
		catch (PersisterException e) {}
		
		String currentXml = converter.toXmlString(layout);
		
		int compare = originalXml.compareTo(currentXml);
		return (compare != 0);
	}
	
	public void delete() throws PersisterException {
		DAOUtils.delete("EquipmentLayoutBeanSingleton", BeanClassEnum.EQUIPMENT);	
	}

    @Override
    public boolean equals(Object object){
        // Equality goes by cluster name only; a non-MEditEquipment argument is not equal,
        // and hashCode follows the cluster name to match.
        if (!(object instanceof MEditEquipment)) {
            return false;
        }
        return this.getName().equals(((MEditEquipment)object).getName());
    }

    @Override
    public int hashCode() {
        final String name = this.getName();
        return (name == null) ? 0 : name.hashCode();
    }

	public CardBlock insertCard(final String category, String cardType, final DeviceModel model) throws InvalidCardException, IllegalArgumentException {
		CardBlock cardBlock = config.insertCard(category, cardType, model);
		
		// Serial ports are added before listeners are told, so listeners already see the new
		// ports.
		addSerialPortForCard(getFrameType(), cardBlock);
				
		Iterator<MEditCardListener> iter = listeners.iterator();
		while (iter.hasNext()) {
			MEditCardListener listener = iter.next();
			listener.cardInserted(cardBlock);
		}
		
		return cardBlock;
	}
	
	public void removeCard(int slot, final String category, final String model) {
		// The slot argument is only passed on to listeners; which card is removed is decided by
		// category and model.
		CardBlock cardBlock = config.removeCard(category, model);
		
		removeSerialPortForCard(cardBlock);
		
		Iterator<MEditCardListener> iter = listeners.iterator();
		while (iter.hasNext()) {
			MEditCardListener listener = iter.next();
			listener.cardRemoved(slot, cardBlock);
		}
	}
	
  	
	// ************** MEdit-specific functions

	
	public void addListener(MEditCardListener listener) {
		// Duplicate listeners are ignored, so each one is notified once per event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	

	public void removeListener(MEditCardListener listener) {
		listeners.remove(listener);
	}
	

	public void clearListeners() {
		listeners.clear();
	}
	
	
	
	//********************************* Private helpers
	private void addSerialPortForCard(final String frameType, final CardBlock cardBlock) {		
		// Port ids and names depend on frame type and hard slot id, so one port model gets
		// different ids in different slots.
		filterAndAddSerialPorts(frameType, cardBlock.getSlotBlock().getSlot().getHardId(), cardBlock.getPortBlockArray());
		
		HeadBlock[] heads = cardBlock.getHeadBlockArray();
		for (int i=0; i<heads.length; i++) {
			filterAndAddSerialPorts(frameType, cardBlock.getSlotBlock().getSlot().getHardId(), heads[i].getPortBlockArray());
		}
	}
	
	
	private void removeSerialPortForCard(final CardBlock cardBlock) {
		removeSerialPorts(cardBlock.getPortBlockArray());
		
		HeadBlock[] heads = cardBlock.getHeadBlockArray();
		for (int i=0; i<heads.length; i++) {
			removeSerialPorts(heads[i].getPortBlockArray());
		}
	}
	
	
	private void filterAndAddSerialPorts(final String frameType, final int slot, final PortBlock[] portBlocks) {
		for (PortBlock portBlock : portBlocks) {
			if (portBlock.getConnectorType() == PortConnectorTypeEnum.RS422) {
				final String portID = portBlock.getModel().getId();
				final String portNumberStr = RouterConfigUtil.getPortID(portID, frameType, slot);
				final String portName = RouterConfigUtil.getPortName(portID, frameType, slot);

				serialPorts.add(new KXSerialPort(slot, portNumberStr, portName, portBlock));
			}
		}
	}
	
	
	private void removeSerialPorts(final PortBlock[] portBlocks) {
		for (PortBlock portBlock : portBlocks) {
			Iterator<KXSerialPort> iter = serialPorts.iterator();
			while (iter.hasNext()) {
				KXSerialPort serialPort = iter.next();
				// Matching is by identity, so only the PortBlock instances of the removed card
				// drop their serial ports.
				if (serialPort.getPortBlock() == portBlock) {
					iter.remove();
				}
			}
		}
	}
	
	
}

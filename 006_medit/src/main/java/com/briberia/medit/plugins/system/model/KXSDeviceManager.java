package com.briberia.medit.plugins.system.model;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.commons.lang.NativeInfo;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MEditTaskManager;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.DeviceType;
import com.briberia.monako.data.DirectionEnum;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.device.DeviceBean;
import com.briberia.monako.data.bean.equipmentlayout.DeviceModelBean;
import com.briberia.monako.data.bean.equipmentlayout.DeviceNetworkBean;
import com.briberia.monako.data.bean.equipmentlayout.EquipmentLayoutBean;
import com.briberia.monako.sam.Entity;
import com.briberia.monako.sam.catalog.Entry;
import com.briberia.monako.sam.hat.Block;
import com.briberia.monako.sam.hat.CardBlock;
import com.briberia.monako.sam.hat.Descriptor;
import com.briberia.monako.sam.hat.DeviceBlock;
import com.briberia.monako.sam.hat.DuplicateEntryException;
import com.briberia.monako.sam.hat.FrameTable;
import com.briberia.monako.sam.hat.InvalidCardException;
import com.briberia.monako.sam.hat.spi.EquipmentPhysicalConfiguration;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Managing class providing full control over the life cycle of the equipment, devices and routers. It keeps
 * the lists of current devices, of devices removed on the way and of slots with a connected router. 
 */
public class KXSDeviceManager implements MEditCardListener {
	/**
	 * Logger used by this class
	 */
	private static final Log log = LogFactory.getLog(KXSDeviceManager.class);

	/**
	 * Resource key, formatted with the entry name, for the dialog asking to replace the current
	 * frame.
	 */
	private static final String FRAME_REPLACE_STRING = "com.briberia.medit.plugins.system.replaceFrameConfirmation";
	private static final String REGENERATE_FACTORIES =
		JGraphEditorResources.getString("com.briberia.medit.plugins.system.regenerateFactories");

	/**
	 * Modifiable flag set to true when logical interface is modified
	 */
	private boolean modified;

	/**
	 * The equipment being edited; null after removeEquipement until a new frame is added.
	 */
	private MEditEquipment localKX;
	/**
	 * Kept until save() so the replaced equipment and its device network can be deleted from the
	 * database.
	 */
	private MEditEquipment removedLocalKX;
	private List<KXSDevice> kxsDevices = new Vector<KXSDevice>();
	/**
	 * Devices removed since the last load; each is deleted from the database on save().
	 */
	private List<KXSDevice> removedKXSDevices = new Vector<KXSDevice>();

	/**
	 * A list containing all the slots with router connected in the equipment.
	 */
	private List<Integer> slotsWithConnectedRouter = new ArrayList<Integer>();

	/**
	 * Initialises the instance. Loads the device list and flag all modifications as "false"
	 */
	public void init() {
		load3rdPartyDevices();
		setModified(false);
	}

	/**
	 * Loads all 3rd party devices into the physical configuration of the equipment
	 */
	private void load3rdPartyDevices() {
		try {
			// If either singleton bean is missing, the whole load falls back to an empty frame.
			EquipmentLayoutBean bean = (EquipmentLayoutBean) DAOManager.getFactory()
				.getBeanDAO(BeanClassEnum.EQUIPMENT).retrieve("EquipmentLayoutBeanSingleton");

			// Load DeviceNetworkBean connections
			DeviceNetworkBean deviceNetworkBean = (DeviceNetworkBean) DAOManager.getFactory().getBeanDAO(
				com.briberia.monako.data.bean.BeanClassEnum.DEVICE_NETWORK).retrieve(
				"DeviceNetworkBeanSingleton");

			EquipmentPhysicalConfiguration physicalConfiguration = new EquipmentPhysicalConfiguration(bean);

			// Add all devices to physical equipment configuration
			addDevices(physicalConfiguration);

			physicalConfiguration.setDeviceNetworkBean(deviceNetworkBean);
			
			MEditEquipment logical = new MEditEquipment(physicalConfiguration);

			addEquipment(logical);
		} catch (Exception e) {
			log.warn("No system found, creating a new one", e);
			// Create an empty physical equipment configuration for frame "2" and add it to a new MEditEquipment
			addEquipment(new MEditEquipment(new EquipmentPhysicalConfiguration("2", null)));
		}
	}

	/**
	 * Adds a KXSdevice to the device list and updates the system file
	 * 
	 * @param device to be added to the list
	 */
	private void addDevice(KXSDevice device) {
		kxsDevices.add(device);
		SystemFile.getInstance().notifyDeviceAdded(device);
		setModified(true);
	}

	/**
	 * Adds every 3rd party device stored in the device beans to the physical configuration
	 * 
	 * @param physicalConfiguration the configuration receiving the devices
	 */
	private void addDevices(EquipmentPhysicalConfiguration physicalConfiguration) {
		MEditTaskManager.getInstance().getActiveTask().setNote("Loading 3rd party devices...");
		
		try {
			List<DeviceBean> beans =
				(List<DeviceBean>) (List) DAOManager.getFactory().getBeanDAO(BeanClassEnum.DEVICE).getAllBeans();
			for (DeviceBean deviceBean : beans) {
				if (log.isInfoEnabled())
					log.info("Loading device bean :" + deviceBean.getPath() + " - " + deviceBean.getFriendlyName());

				DeviceModelBean modelBean = deviceBean.getDeviceModel();
				DeviceModel model =
					DeviceModel.newModel(
						modelBean.getId(),
						Short.parseShort(modelBean.getMajorVersion()),
						Short.parseShort(modelBean.getMinorVersion()));

				try {
					// A duplicate or invalid device is skipped with a log entry, so one bad bean
					// does not stop the rest from loading.
					physicalConfiguration.createDevice(deviceBean.getFriendlyName(), model, deviceBean.getUUID());
				} catch (DuplicateEntryException e) {
					log.error("Error while loading the system", e);
				} catch (IllegalArgumentException e) {
					log.error("Error while loading the system", e);
				}
			}

		} catch (Exception e) {
			log.error("An error occured while adding devices to EquipmentPhysicalConfiguration.", e);
		}
	}

	/**
	 * Removes a 3rd party device referenced from the equipment and from the system. Should be 
	 * used with caution because it doesn't check whether it is connected to a router or not.
	 * 
	 * @param device to be removed from the KX
	 * @return the removed object or null if nothing is removed
	 */
	public KXSDevice removeDevice(KXSDevice device) {
		// Does nothing and returns null when the device is not managed, so it is never queued
		// twice for deletion.
		if (kxsDevices.remove(device)) {
			removedKXSDevices.add(device);
			device.removeFromSystemTree();
			SystemFile.getInstance().notifyDeviceRemoved(device);

			localKX.getEquipmentConfig().removeDevice(device.getBlock().getURI());

			setModified(true);
			return device;
		} else {
			return null;
		}
	}

	/**
	 * Returns a list of all logical devices in the equipment
	 * 
	 * @return the devices list
	 */
	public List<KXSDevice> getDevices() {
		return kxsDevices;
	}

	public void addNewEquipment(Entry entry) {
		addNewEquipment(entry, false);
	}

	/**
	 * Adds a catalog entry to the system. A frame replaces the local equipment or, when remotely
	 * connected, is added to the federation; devices and routers are added to the local equipment.
	 */
	public void addNewEquipment(Entry entry, boolean forceLocal) {
		DeviceType deviceType = entry.getDeviceType();

		boolean restoreDevices = false;
		if (deviceType.equals(DeviceType.FRAME)) {
			if (localKX != null) {
				// With forceLocal, or when not remotely connected, the frame replaces the local
				// equipment; otherwise it joins the federation.
				if (forceLocal || (!DAOGateway.isRemotelyConnected())) {
					// replace frame string
					String text = JGraphEditorResources.getString(FRAME_REPLACE_STRING, entry.getName());
					// The active task is paused while a modal dialog is open and resumed
					// afterwards; every dialog here follows that pattern.
					MEditTaskManager.getInstance().getActiveTask().setPaused(true);
					boolean confirmed =
						XEditDialogs.getSharedInstance().confirmDialog(
							(Window) MEdit.editor.getSettings().getObject(MEdit.KEY_MAINWINDOW),
							text,
							true,
							false);
					MEditTaskManager.getInstance().getActiveTask().setPaused(false);
					if (!confirmed)
						return;

					// removeEquipement moves every current device into removedKXSDevices; taking a
					// copy before it and restoring it afterwards drops those devices from deletion
					// again, so only devices removed earlier get deleted.
					List<KXSDevice> lstRemovedDevices = new Vector<KXSDevice>();
					lstRemovedDevices.addAll(removedKXSDevices);
					removeEquipement(localKX);
					removedKXSDevices = lstRemovedDevices;
					restoreDevices = true;
					SystemFile.getInstance().getTreeModel().reload();
				} else {
					// Add the frame to the federation
					FederationManager.getInstance().addNewFrameToFederation(entry);
					return;
				}
			}

			// Add regeneration of factories option
			MEditTaskManager.getInstance().getActiveTask().setPaused(true);
			boolean confirmed =
				XEditDialogs.getSharedInstance().confirmDialog(
					(Window) MEdit.editor.getSettings().getObject(MEdit.KEY_MAINWINDOW),
					REGENERATE_FACTORIES,
					true,
					false);
			MEditTaskManager.getInstance().getActiveTask().setPaused(false);

			if (confirmed) {
				MEditTaskManager.getInstance().getActiveTask().setNote("Updating configuration...");
				// Choosing regeneration resets the workspace from the entry id instead of building
				// the configuration here.
				PersisterManager.getInstance().resetWorkspace(entry.getId());
			} else {
				EquipmentPhysicalConfiguration physicalConfiguration =
					new EquipmentPhysicalConfiguration(entry.getId(), null);
				if (restoreDevices) {
					// Without regeneration the cards of the replaced frame are inserted into the
					// new one; cards that do not fit the new frame are skipped silently.
					for (FrameTable frameTable : removedLocalKX.getEquipmentConfig().getClusterTable().getFrameTables()) {
						for (CardBlock card : frameTable.getCardArray()) {
							if (card != null) {
								DeviceModel model = card.getCard().getDeviceModel();
								String slotID = card.getSlotBlock().getSlot().getId();
								String frameID = frameTable.getFrame().getId();
								try {
									MEditTaskManager.getInstance().getActiveTask().setNote(
										"Inserting card in slot '" + slotID + "'...");
									physicalConfiguration.insertCard(frameID, slotID, model);
								} catch (IllegalArgumentException e) {
								} catch (InvalidCardException e) {
								}
							}
						}
					}
					// Stored devices are then reloaded from the database into the new
					// configuration.
					addDevices(physicalConfiguration);
				}

				addEquipment(new MEditEquipment(physicalConfiguration));
			}

		} else if (deviceType.equals(DeviceType.DEVICE)) {

			DeviceModel model = entry.getDeviceModel();

			if (localKX == null) {
				MEditTaskManager.getInstance().getActiveTask().setPaused(true);
				JOptionPane.showMessageDialog(
					(Window) MEdit.editor.getSettings().getObject(MEdit.KEY_MAINWINDOW),
					"Cannot add device. Add master equipment before 3rd party device");
				MEditTaskManager.getInstance().getActiveTask().setPaused(false);
				return;
			}

			String deviceName = askDeviceID();

			if (deviceName == null) {
				log.debug("User cancelled device addition or the name was empty");
				return;
			}

			try {
				MEditTaskManager.getInstance().getActiveTask().setNote("Loading device '" + deviceName + "'...");
				// "@" is escaped before the block is created, so the escaped name is also the
				// stored friendly name.
				deviceName = deviceName.replace("@", "\\@");
				String uid = DAOManager.getFactory().getBeanDAO(BeanClassEnum.DEVICE).generateUUID();
				DeviceBlock deviceBlock = localKX.getEquipmentConfig().createDevice(deviceName, model, uid);
				// The UID check runs before the null check, so a null block throws a
				// NullPointerException here instead of reaching the log line below.
				if (!deviceBlock.getUID().equals(uid)) {
					log.fatal("!deviceBlock.getUID().equals(uid) in the creation of a device in the system");
					assert false;
				}
				if (deviceBlock == null) {
					log.error("Cannot create device block: equipment.createDevice returned null");
					return;
				}
				if (deviceBlock.getDevice().getDeviceType().equals(DeviceType.DEVICE)) {

					addDevice(new KXSDevice(deviceBlock, deviceName));

				} else {
					log.error("Unknown entry type: " + deviceType);
				}
			} catch (DuplicateEntryException e) {
				log.error("The BeanDAO.generateUUID generated an already existing UID for a device", e);
			} catch (IllegalArgumentException e) {
				log.error("Cannot create device name=" + deviceName + " model=" + model, e);
			} catch (DAOException e) {
				log.error("Cannot generate uuid for a device", e);
			} catch (DAOManagerException e) {
				log.error("Cannot generate uuid for a device", e);
			}
			// Marked modified even when creation failed and was only logged.
			setModified(true);
		} else if (deviceType.equals(DeviceType.ROUTER)) {
			if (localKX == null) {
				MEditTaskManager.getInstance().getActiveTask().setPaused(true);
				JOptionPane.showMessageDialog(
					(Window) MEdit.editor.getSettings().getObject(MEdit.KEY_MAINWINDOW),
					"Could not add device. Add master equipment before 3rd party device");
				MEditTaskManager.getInstance().getActiveTask().setPaused(false);
				return;
			}

			String deviceName = askDeviceID();

			if (deviceName == null) {
				log.debug("User cancelled device addition or the name was empty");
				return;
			}

			// init router in the router manager
			try {
				MEditTaskManager.getInstance().getActiveTask().setNote("Loading router '" + deviceName + "'...");
				SystemFile.getInstance().getICRouterManager().newPhysicalRouter(deviceName);
			} catch (ICRouterManager.DuplicateNameException e) {
				JOptionPane.showMessageDialog(
					(Window) MEdit.editor.getSettings().getObject(MEdit.KEY_MAINWINDOW),
					"Could not add router. A physical router named '" + deviceName + "' already exist.");
				return;
			}

		} else {
			log.error("Unknown catalog entry type: " + deviceType);
		}
	}

	/**
	 * Adds an MEditEquipment to the SystemFile, both physical and graphical representation. 
	 * The Equipment becomes the managed local equipment.
	 * 
	 * @param equipment to be added to the SystemFile
	 */
	private void addEquipment(MEditEquipment equipment) {
		// The native frame model id is set first, before anything else sees the new equipment.
		NativeInfo.setFrameModelId(equipment.getFrameType());

		// Replaces any previous local equipment without calling removeEquipement; removedLocalKX
		// is cleared, so a later save does not delete the new equipment.
		localKX = equipment;
		localKX.addListener(this);
		removedLocalKX = null;
		SystemFile.getInstance().notifyEquipmentAdded(equipment);

		for (DeviceBlock deviceBlock : equipment.getEquipmentConfig().getSimpleDeviceBlocks()) {
			if (deviceBlock.getDevice().getDeviceType().equals(DeviceType.ROUTER)) {

				// Routers are not wrapped as KXSDevice; only the hardware slot of a router's
				// linked serial port is recorded, and entries are never removed from that list.
				if (deviceBlock.getPortBlockArray()[0].isConnectedToAnotherDevice()) {
					KXSerialPort serialPort =
						equipment.getSerialPort(deviceBlock.getPortBlockArray()[0].getOppositeConnectedPort());
					// add slot the the slotsWithConnectedRouter
					slotsWithConnectedRouter.add(Integer.valueOf(serialPort.getHardSlotID()));
				}

			} else {
				addDevice(new KXSDevice(deviceBlock));
			}

		}
		setModified(true);
	}

	/**
	 * Removes and unreferences any trace of the equipment in the system. 
	 * 
	 * @param equipment MEditEquipment to be removed from the KX
	 */
	public void removeEquipement(MEditEquipment equipment) {
		if (localKX != null) {
			localKX.removeFromSystemTree();
			localKX.removeListener(this);
			// Removing the first element each time empties the list while moving every device into
			// removedKXSDevices.
			while (kxsDevices.size() > 0) {
				removeDevice(kxsDevices.get(0));
			}
			removedLocalKX = localKX;
			localKX = null;
			SystemFile.getInstance().notifyEquipmentRemoved(equipment);
			setModified(true);
		}
	}

	/**
	 * Returns the managed equipment
	 * 
	 * @return the MEditEquipment object
	 */
	public MEditEquipment getEquipment() {
		return localKX;
	}

	/**
	 * Returns all GPI blocks supporting the given direction
	 * 
	 * @param polarity the direction the GPI must support
	 * @return array of GPI Block objects
	 */
	public Block[] getGPIs(DirectionEnum polarity) {
		if (localKX == null)
			return new Block[0];

		// Search for GPI line blocks
		List<Descriptor> blocks = localKX.getEquipmentConfig().retrieveDescriptors(DataClassEnum.GPI_LINE);

		List<Block> desktopLinksBlocks = new ArrayList<Block>();

		for (Descriptor descriptor : blocks) {
			Block block = localKX.getEquipmentConfig().getBlock(descriptor);
			// Blocks whose model is not an Entity, or that carry no port direction, are left out.
			if (block.getModel() instanceof Entity) {
				Entity gpiEntity = (Entity) block.getModel();
				if (gpiEntity.getPortDirectionEnum() != null) {
					if (gpiEntity.getPortDirectionEnum().isSupported(polarity)) {
						desktopLinksBlocks.add(block);
					}
				}
			}

		}

		return desktopLinksBlocks.toArray(new Block[0]);
	}

	/* (non-Javadoc)
	 * @see com.briberia.medit.plugins.system.model.MEditCardListener#cardInserted(com.briberia.monako.sam.hat.CardBlock)
	 */
	public void cardInserted(CardBlock card) {
		setModified(true);
	}
	/* (non-Javadoc)
	 * @see com.briberia.medit.plugins.system.model.MEditCardListener#cardRemoved(int, com.briberia.monako.sam.hat.CardBlock)
	 */
	public void cardRemoved(int frametable, CardBlock cardBlock) {
		setModified(true);
	}
	/**
	 * Sets the flag to mark this object as "modified"
	 * 
	 * @param modified new value
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * Answers the question of the flag being set or not
	 * 
	 * @return the current object status
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * Saves the all logic interface devices and equipment to the persistent storage of the system
	 */
	public void save() throws PersisterException {
		if (localKX != null) {
			localKX.save();
		}

		// The replaced equipment is deleted after the new one is saved; both keep the same
		// singleton ids.
		if ((removedLocalKX != null)) {
			removedLocalKX.delete();
		}

		for (KXSDevice device : kxsDevices)
			device.save();

		// Deletion of removed devices runs on every save; KXSDevice.delete skips devices never
		// persisted but repeats the delete for ones already removed.
		for (int i = 0; i < removedKXSDevices.size(); i++) {
			KXSDevice device = removedKXSDevices.get(i);
			device.delete();
		}

		if (localKX != null) {
			DAOUtils.writeBean(localKX.getEquipmentConfig().getDeviceNetworkBean(), BeanClassEnum.DEVICE_NETWORK);
		}
		
		//Remove DeviceNetwork connections
		if (removedLocalKX != null)
			DAOUtils.delete("DeviceNetworkBeanSingleton", BeanClassEnum.DEVICE_NETWORK);

		setModified(false);
	}

	/**
	 * Returns a list containing all slots with router connected
	 * 
	 * @return a list of slots IDs
	 */
	public List<Integer> getSlotsWithConnectedRouter() {
		return slotsWithConnectedRouter;
	}

	/**
	 * Ask user for a device ID
	 * 
	 * @return string value
	 */
	public String askDeviceID() {
		Window parent = (Window) MEdit.editor.getSettings().getObject(MEdit.KEY_MAINWINDOW);

		MEditTaskManager.getInstance().getActiveTask().setPaused(true);
		String answer = JOptionPane.showInputDialog(parent, "Enter device identifier");
		MEditTaskManager.getInstance().getActiveTask().setPaused(false);

		String deviceName = null;
		if (answer != null) {
			deviceName = answer.trim();
		}

		// Both cancel and a blank or whitespace-only answer return null.
		if (deviceName == null || deviceName.length() == 0) {
			return null;
		}

		// A name containing "/" is refused with an error dialog.
		if (deviceName.indexOf("/".charAt(0)) != -1) {
			JOptionPane.showMessageDialog(
				parent,
				"Character " + "/" + " is not allowed.",
				"Error",
				JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return deviceName;
	}

	public MEditEquipment getLocalKX() {
		return localKX;
	}
}

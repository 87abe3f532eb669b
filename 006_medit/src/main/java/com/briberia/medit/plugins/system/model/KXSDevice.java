package com.briberia.medit.plugins.system.model;

import com.jgraph.JGraphpad;
import com.briberia.medit.MEdit;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.properties.KXDeviceSerialLinkProperty;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.device.DeviceBean;
import com.briberia.monako.data.bean.device.Property;
import com.briberia.monako.data.bean.equipmentlayout.DeviceModelBean;
import com.briberia.monako.sam.Calibration;
import com.briberia.monako.sam.hat.DeviceBlock;
import com.briberia.monako.sam.hat.InvalidConnectorTypeException;
import com.briberia.monako.sam.hat.InvalidSelfConnectionException;
import com.briberia.monako.sam.hat.PortBlock;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The GUI representation of the KXS device. This class provides most of the logic to store
 * KXSDevice parameters in the database. 
 */
public class KXSDevice implements MEditDevice, PortSource {
	/**
	 * Logger used by this class
	 */
	private static final Log log = LogFactory.getLog(KXSDevice.class);

	/**
	 * The bean structure of the device
	 */
	private DeviceBean bean;
	/**
	 * The SAM block representation of the device.
	 */
	protected final DeviceBlock block;
	/**
	 * An array of modifiable calibrations related to the current device
	 */
	private MEditDeviceProperty[] deviceCalibrationProperties;

	/**
	 * Connected (optional) port to a slot
	 */
	private KXSerialPort connectedPort;
	
	/**
	 * True once the bean was found in the database or written by save(); selects create versus
	 * update in save() and gates delete().
	 */
	private boolean isPersisted;

	/**
	 * Constructs a KXSDevice from its friendly name
	 * 
	 * @param block the SAM block representation of the device
	 * @param name the friendly name
	 */
	public KXSDevice(DeviceBlock block, String name) {
		this(block);
		bean.setFriendlyName(name);
	}

	/**
	 * Constructs a KXSDevice from its SAM block representation
	 * 
	 * @param block SAM block representation of the device
	 */
	public KXSDevice(DeviceBlock block) {
		this.block = block;

		try {
			// A stored bean with the block's UID is reused, so properties saved earlier survive
			// reloading the system.
			bean = (DeviceBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.DEVICE).retrieve(block.getUID());
			isPersisted = true;
		} 
		catch (NotFoundException e) {
			// Only a missing bean leads to a fresh one; any other retrieval failure is logged and
			// bean stays null, so the next step throws a NullPointerException.
			try {
				bean = new DeviceBean();
				bean.setUUID(block.getUID());
				isPersisted = false;
			} 
			catch (Exception f) {
				log.error("Cannot create device bean", f);
				throw new RuntimeException(f);
			}
		} 
		catch (Exception e) {
			log.error("Cannot create device bean", e);
		}

		// The model id and version are rewritten from the block on every construction, so the
		// stored bean always follows the block's current model.
		DeviceModel deviceModel = block.getDevice().getDeviceModel();
		DeviceModelBean deviceModelBean = new DeviceModelBean();
		deviceModelBean.setId(deviceModel.getId());
		// Versions are kept as strings; loading parses them back with Short.parseShort, so a
		// non-numeric value stops loading further devices.
		deviceModelBean.setMajorVersion("" + deviceModel.getVersion().getMajor());
		deviceModelBean.setMinorVersion("" + deviceModel.getVersion().getMinor());
		bean.setDeviceModel(deviceModelBean);

		Calibration[] calibrations = block.getProbingDataGroup().getCalibrationArray();

		// One property per calibration the block offers now, in block order.
		deviceCalibrationProperties = new MEditDeviceProperty[calibrations.length];
		for (int i = 0; i < calibrations.length; i++) {
			deviceCalibrationProperties[i] = new MEditDeviceProperty(this, calibrations[i]);
		}

		// Runs before the tree add, so a device already cabled to the equipment comes up with its
		// serial port marked in use and a link shown.
		PortBlock portBlock = getSerialPort();
		if (portBlock.isConnectedToAnotherDevice()) {
			// sync with connectedPort
			MEditEquipment equipment = SystemFile.getInstance().getEquipment();
			connectedPort = equipment.getSerialPort(portBlock.getOppositeConnectedPort());
			connectedPort.setInUse(true);
			MEditSystemLink link = new MEditSystemLink(equipment, this);
			SystemFile.getInstance().addLink(link);
		}

		// add this component to the system tree
		getBlock().visit(SystemFile.getInstance().getTreeModel().getAddNodeVisitor());
	}

	/**
	 * Removes this device from the system tree
	 */
	public void removeFromSystemTree() {
		getBlock().visit(SystemFile.getInstance().getTreeModel().getRemoveNodeVisitor());
	}

	/**
	 * Returns the SerialPort block attached to the current device block
	 * 
	 * @return the PortBlock representation of the SerialPort
	 */
	private PortBlock getSerialPort() {
		// Assumes the device block has at least one port and that the first one is the serial
		// port.
		return block.getPortBlockArray()[0];
	}

	/**
	 * Returns the PortSource implemented interface
	 * 
	 * @return the current object
	 * @see com.briberia.medit.plugins.system.model.PortSource#getPortSource
	 */
	public PortSource getPortSource() {
		return this;
	}

	/**
	 * Returns the model ID of the DeviceModel attached to the current device
	 * 
	 * @return the Model ID String
	 */
	public String getDeviceModelID() {
		return getBlock().getDevice().getDeviceModel().getId();
	}

	/**
	 * Returns all DeviceCalibration properties of the device.
	 * 
	 * @return an array of MEditDeviceProperty objects
	 */
	public MEditDeviceProperty[] getDeviceCalibrationProperties() {
		return deviceCalibrationProperties;
	}

	/**
	 * Calibrations the model no longer offers are dropped from the bean before it is written,
	 * matched by calibration id against the property's model id.
	 */
	public void save() throws PersisterException {
		// Remove dead calibration properties left in the device bean:
		Calibration[] availableCalibrations = block.getProbingDataGroup().getCalibrationArray();

		for (MEditDeviceProperty calibrationProperty: deviceCalibrationProperties) {
			Property deviceCalibrationBean = calibrationProperty.getBean();
			boolean isStillAvailable = false;
			for (Calibration calibration: availableCalibrations) {
				if (calibration.getId().equals(deviceCalibrationBean.getModelId())) {
					isStillAvailable = true;
					break;
				}
			}
			if (!isStillAvailable) {
				bean.getProperties().removeProperty(deviceCalibrationBean);
			}
		}
		if (log.isInfoEnabled())
			log.info("Saving device bean: " + bean.getFriendlyName());
		try {
			BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.DEVICE);
			// A failed create leaves isPersisted false, so the next save retries create rather
			// than update.
			if (! isPersisted) {
				dao.create(bean);
			} else {
				dao.update(bean);
			}
			isPersisted = true;
		} catch (Exception e) {
			log.error("Error saving device bean : " + bean.getFriendlyName(), e);
			throw new PersisterException("Error saving device bean : " + bean.getFriendlyName(), e);
		}
	}
	
	public void delete() throws PersisterException {
		// A device never written to the database has nothing to remove.
		if (!isPersisted)
			return;
		log.info("Removing deleted device from the database: "+getName()+" ("+getUID()+")");
		try {
			DAOManager.getFactory().getBeanDAO(BeanClassEnum.DEVICE).delete(getUID());
		} catch (Exception e) {
			log.error("Could not delete device: "+getName()+" ("+getUID()+")", e);
		}
	}

	/**
	 * Returns the bean structure of the current device
	 * 
	 * @return a DeviceBean object
	 */
	public DeviceBean getBean() {
		return bean;
	}

	/**
	 * Returns the SAM block representation of the device
	 * 
	 * @return the DeviceBlock object
	 */
	public DeviceBlock getBlock() {
		return block;
	}

	/**
	 * Returns the UID for the device. This ID is an unique identifier to be used in the database
	 * as the primary key.
	 * 
	 * @return the UID string of the device block
	 */
	public String getUID() {
		return block.getUID();
	}

	/**
	 * Returns the friendly name attached to the device
	 * 
	 * @return the friendly name at its string representation
	 */
	public String getName() {
		return bean.getFriendlyName();
	}

	/**
	 * Redefined equals method to compare the devices' UIDs
	 * 
	 * @param obj the device comparision is made against
	 * @return true if UIDs are equal
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof KXSDevice)) {
			return false;
		}

		// Equality rests only on the UID, and hashCode follows the UID to match.
		return getUID().equals(((KXSDevice) obj).getUID());
	}

	@Override
	public int hashCode() {
		return getUID().hashCode();
	}

	/**
	 * Sets the flag to mark this object changed
	 */
	public void setModified() {
		SystemFile.getInstance().getKXSDeviceManager().setModified(true);
	}

	/**
	 * Disconnects this device from any equipment and handles the disconnection carefully
	 */
	public void disconnectFromEquipment() {
		disconnect();
	}

	/**
	 * Disconnects completely from other PortSource
	 */
	private void disconnect() {
		// Does nothing when no port is linked, so calling it twice is harmless.
		if (connectedPort != null) {
			connectedPort.setInUse(false);
			connectedPort = null;
			// The port is freed before the link is cut in the equipment configuration.
			SystemFile.getInstance().getEquipment().getEquipmentConfig().disconnect(getSerialPort().getLink());
			SystemFile.getInstance().getKXSDeviceManager().setModified(true);
		}
	}

	/**
	 * Returns a list of properties used to display link properties in the propertysheet GUI component.
	 * 
	 * @param link the MEditSystemLink used for displaying information between linked systems
	 * @return a list of link property constructs
	 */
	public List<com.l2fprod.common.propertysheet.Property> getLinkProperties(MEditSystemLink link) {
		List<com.l2fprod.common.propertysheet.Property> kxsDeviceLinkProperties =
			new ArrayList<com.l2fprod.common.propertysheet.Property>();

		final PortBlock devicePort = block.getPortBlockArray()[0];
		KXDeviceSerialLinkProperty deviceLinkProperties = new KXDeviceSerialLinkProperty(devicePort, link.getEquipment());
		deviceLinkProperties.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Any change first drops the current link, so choosing a new port never leaves two
				// ports in use; a null choice just disconnects.
				disconnect();
				KXSerialPort port = (KXSerialPort)evt.getNewValue();
				if(port==null)  return;
				try {
					// The connection is made in the configuration before connectedPort is set, so
					// a rejected connector leaves the device disconnected and shows a dialog.
					SystemFile.getInstance().getEquipment().getEquipmentConfig().connect(devicePort, port.getPortBlock());
					connectedPort = port;
					connectedPort.setInUse(true);
					SystemFile.getInstance().getKXSDeviceManager().setModified(true);
				} 
				catch (InvalidConnectorTypeException e) {
					JOptionPane.showMessageDialog((Frame)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), "Invalid connector type: " + e.getLocalizedMessage());
				} 
				catch (InvalidSelfConnectionException e) {
					JOptionPane.showMessageDialog((Frame)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), "Cannot connect an equipment with itself: " + e.getLocalizedMessage());
				}
			}
		});

		kxsDeviceLinkProperties.add(deviceLinkProperties);

		return kxsDeviceLinkProperties;
	}

	/**
	 * The string tag for the device. This value will show up in trees and maps where the device is represented
	 * 
	 * @return the current device's name plus its UID
	 */
	@Override
	public String toString() {
		// hashCode is appended so two entries with the same name and UID can still be told apart.
		return getName() + " [" + getUID() + "] " + hashCode();
	}
}

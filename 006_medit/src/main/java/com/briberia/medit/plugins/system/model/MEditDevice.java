package com.briberia.medit.plugins.system.model;

import com.l2fprod.common.propertysheet.Property;

import java.util.List;

/**
 * Represents the MEdit model of a device. A device has a MEdit property.
 */
public interface MEditDevice
{
	/**
	 * Gets the UID of this device.
	 * @return The UID of this device.
	 */
	public String getUID();

	/**
	 * Gets the name of this device.
	 * @return The name of this device.
	 */
	public String getName();
	
	/**
	 * Gets the L2F equipment model ID
	 * @return the model ID for this device object
	 */
	public String getDeviceModelID();
	
	/**
	 * Can be null if not connected.
	 * @return the physical/logical port this device is connected to.
	 */
	public PortSource getPortSource();
	
	/**
	 * Gets all the MEdit properties of this device.
	 * @return All the MEdit properties of this device.
	 */
	public MEditDeviceProperty[] getDeviceCalibrationProperties();
	
	/**
	 * @param link
	 * @return The link properties for the given link.  
	 */
	public List<Property> getLinkProperties(MEditSystemLink link);
	
	/**
	 * Used to trigger the MEdit frameworks behavior when a Device is disconnected from
	 * the physical equipment and then torn down.
	 */
	public void disconnectFromEquipment();
}

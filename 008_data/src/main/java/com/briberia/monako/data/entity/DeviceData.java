package com.briberia.monako.data.entity;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Device;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.Head;
import com.briberia.monako.data.Option;
import com.briberia.monako.data.Port;
import com.briberia.monako.data.exception.DataException;

/**
 * The Interface DeviceData.
 * 
 */
public interface DeviceData extends ProbingData, Device {

	/**
	 * Sets the device model.
	 * 
	 * @param deviceModel
	 *            the new device model
	 */
	public void setDeviceModel(DeviceModel deviceModel);

	/**
	 * Sets the FW device model.
	 * 
	 * @param fwDeviceModel
	 *            the new FW device model
	 */
	public void setFwDeviceModel(DeviceModel fwDeviceModel);

	/**
	 * Adds the port.
	 * 
	 * @param dataType
	 *            the port
	 * @throws DataException
	 */
	public void addPort(final Port dataType) throws DataException;

	/**
	 * Takes a PortData directly, unlike addPort which takes a plain Port.
	 */
	public void addPortData(final PortData portData) throws DataException;

	/**
	 * Adds the Head.
	 * 
	 * @param data
	 *            the data
	 * @throws DataException
	 */
	public void addHead(final Head data) throws DataException;

	/**
	 * Looks up a head by URI and may throw DataException.
	 */
	public HeadData getHeadData(final URINode uri) throws DataException;

	/**
	 * Add a HeadData
	 * 
	 * @param headData
	 *            the headData
	 * 
	 * @throws DataException
	 */
	public void addHeadData(final HeadData headData) throws DataException;

	/**
	 * Returns the heads as an array; getPortsData does the same for ports.
	 */
	public HeadData[] getHeadsData() throws DataException;

	public PortData[] getPortsData() throws DataException;

	/**
	 * Add an Option
	 * 
	 * @param data
	 *            the Option to add to this DeviceData.
	 * @throws DataException
	 */
	public void addOption(final Option data) throws DataException;

}

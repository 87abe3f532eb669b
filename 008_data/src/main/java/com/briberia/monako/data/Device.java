package com.briberia.monako.data;

public interface Device extends Probing {

	/**
	 * TAG names this element in serialized form.
	 */
	public static final String TAG = "device";

	/**
	 * Return the type of this device: Card, Frame, Router.
	 */
	public DeviceType getDeviceType();

	/** Return the hardware major version number of this equipment. */
	public int getMajorVersion();

	/** Return the hardware minor version number of this equipment. */
	public int getMinorVersion();
	
	/**
	 * Return the versionned device name.
	 * <pre>INETpro_4x2 (1.0)</pre>
	 */
	public String getVersionnedName();

	/** Return the options of this equipment */
	public Option[] getOptionsArray();

	/**
	 * Return the device modell.
	 * <br/>
	 * The adapter type and the software version are both part of the device modell.
	 */
	public DeviceModel getDeviceModel();

	/**
	 * Return the modell of the firmware running on this equipment.
	 * <br/>
	 * This information does not have any impact on the software API.
	 * This is an extra information as it is not always present.
	 */
	public DeviceModel getFwDeviceModel();


	/**
	 * Return the ports of the equipment.
	 * <br/>
	 * Return an empty array if there is no ports.
	 */
	public Port[] getPorts();

	/**
	 * Return the port using the given name or null 
	 * if not found.
	 */
	public Port getPort(String portName);

	/**
	 * Return the head a equipment.
	 * <br/>
	 * A Head object is a set of singles and verticals
	 * data objects.
	 * <br/>
	 * Multiple heads could exist for an equipment : eg: EPU
	 * with 3 heads.
	 * @return Head[] an empty array is returned if no head present.
	 */
	public Head[] getHeads();



}

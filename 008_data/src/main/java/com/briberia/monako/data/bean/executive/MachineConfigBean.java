package com.briberia.monako.data.bean.executive;

import com.briberia.monako.data.bean.AbstractBean;

import org.apache.commons.lang.StringUtils;

/**
 * Bean to store the system configuration.
 */
public class MachineConfigBean extends AbstractBean {

	/**
	 * Every instance carries this fixed UUID, so all MachineConfigBean objects share one identity
	 * and act as a single configuration record.
	 */
	public static final String UUID = "MachineConfigBeanSingleton";

	private String machineInetAddress;
	private String systemName;

	/**
	 * Default constructor.
	 */
	public MachineConfigBean() {
		setUUID(UUID);
		setFriendlyName("machine-config");
	}

	/**
	 * Get the machine IP address.
	 *
	 * @return The machine IP address.
	 */
	public String getMachineInetAddress() {
		return machineInetAddress;
	}

	/**
	 * Set the Machine IP address.
	 *
	 * @param machineInetAddress
	 */
	public void setMachineInetAddress(String machineInetAddress) {
		this.machineInetAddress = machineInetAddress;
	}

	/**
	 * Get the system name.
	 *
	 * @return The system name.
	 */
	public String getSystemName() {
		return systemName;
	}

	/**
	 * Set the system name.
	 *
	 * @param systemName
	 */
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	/**
	 * Equality compares only the address and system name; UUID and friendly name are fixed by the
	 * constructor. StringUtils.equals treats two nulls as equal, so two fresh beans are equal.
	 * hashCode is not overridden here.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MachineConfigBean)) {
			return false;
		}
		MachineConfigBean other = (MachineConfigBean) obj;
		if (!StringUtils.equals(this.getMachineInetAddress(), other.getMachineInetAddress())) {
			return false;
		}
		if (!StringUtils.equals(this.getSystemName(), other.getSystemName())) {
			return false;
		}
		return true;
	}
}

package com.briberia.medit.data;

import java.io.Serializable;

/**
 *
 * ResolutionSettingsUUID.java
 * Implements the Serializable, holds an UUID
 * 
 **/

public class ResolutionSettingsUUID implements Serializable {

	private String UUID = null;

	public ResolutionSettingsUUID() {
		this.UUID = null;
	}

	public ResolutionSettingsUUID(String UUID) {
		super();
		this.UUID = UUID;
	}

	public String toString() {
		return UUID;
	}

	/**
	 * @param uuid
	 *            The uUID to set.
	 */
	public void setUUID(String uuid) {
		UUID = uuid;
	}

	/**
	 * @return Returns the uUID.
	 */
	public String getUUID() {
		return UUID;
	}

	/**
	 * Two instances are equal when both UUIDs are null or the strings are equal; hashCode is not
	 * overridden to match.
	 */
	public boolean equals(Object o) {
		boolean b = false;
		if (o != null && o instanceof ResolutionSettingsUUID) {
			String otherUUID = ((ResolutionSettingsUUID) o).getUUID();
			if (getUUID() != null ? getUUID().equals(otherUUID) : otherUUID == null)
				b = true;
		}
		return b;
	}
} // class ResolutionSettingsUUID

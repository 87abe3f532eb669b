package com.briberia.monako.data.bean.user;

import java.io.Serializable;

/**
 * Base of the preferences: an uid, its value and type, and whether it may be edited (per user).
 */
public abstract class AbstractPreference implements Preference, Serializable {
	private String uid;
	private String value;
	private String type;
	private boolean editable;
	private boolean editablePerUser;

	public AbstractPreference() {
	}

	public AbstractPreference(String uid, String value, String type, boolean editable, boolean editablePerUser) {
		this.uid = uid;
		this.value = value;
		this.type = type;
		this.editable = editable;
		this.editablePerUser = editablePerUser;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public boolean isEditablePerUser() {
		return editablePerUser;
	}

	public void setEditablePerUser(boolean value) {
		this.editablePerUser = value;
	}

	public void setEditable(boolean value) {
		this.editable = value;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * equals and hashCode are built on this string, so changing its format changes equality.
	 */
	public String toString() {
		return tag() + ":" + uid + "=" + value + "," + type + "," + editable + "," + editablePerUser;
	}

	public boolean equals(Object o) {
		// Equal to any Preference whose text matches, whatever its class.
		return (o instanceof Preference) && toString().equals(o.toString());
	}

	/**
	 * Derived from the same string as equals, so equal objects hash alike.
	 */
	public int hashCode() {
		return toString().hashCode();
	}
}

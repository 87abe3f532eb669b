package com.briberia.monako.data.bean.router;

/**
 * One entry of the RouterUIDTableBean: a router name and the UID it is known by.
 */
public class RouterUIDTableEntryBean {

	private String UID;

	private String name;

	public RouterUIDTableEntryBean() {
		super();
	}

	public RouterUIDTableEntryBean(String uid, String name) {
		this.UID = uid;
		this.name = name;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uid) {
		this.UID = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean equals(Object o) {
		// A subclass passes this check, and toString holds no class name, so a subclass equals an
		// entry with the same UID and name.
		if (!(o instanceof RouterUIDTableEntryBean)) {
			return false;
		}
		RouterUIDTableEntryBean other = (RouterUIDTableEntryBean) o;
		return toString().equals(other.toString());
	}

	public int hashCode() {
		// Hashes the same string equals compares, so the two stay consistent.
		return toString().hashCode();
	}

	public String toString() {
		return "[UID='" + UID + "' name='" + name + "']";
	}
}

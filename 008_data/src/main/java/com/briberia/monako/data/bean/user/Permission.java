package com.briberia.monako.data.bean.user;

import java.io.Serializable;

/**
 * The access of a user to one room, keyed by the room uuid.
 */
public class Permission implements Serializable {

	private String roomUuid;

	private boolean granted;

	public Permission() {
	}

	public Permission(String roomUuid, boolean granted) {
		this.roomUuid = roomUuid;
		this.granted = granted;
	}

	public String getRoomUuid() {
		return roomUuid;
	}

	public void setRoomUuid(String roomUuid) {
		this.roomUuid = roomUuid;
	}

	public boolean isGranted() {
		return granted;
	}

	public void setGranted(boolean granted) {
		this.granted = granted;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Permission)) {
			return false;
		}
		Permission p = (Permission) o;
		// Equal only with the same room and the same grant.
		return granted == p.granted && (roomUuid == null ? p.roomUuid == null : roomUuid.equals(p.roomUuid));
	}

	public int hashCode() {
		// Hashed by room only, which stays consistent with equals. A null room hashes to 0.
		return roomUuid == null ? 0 : roomUuid.hashCode();
	}
}

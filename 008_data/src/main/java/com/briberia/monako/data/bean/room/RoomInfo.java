/*
 * Holds one room's UUID, location text and position as plain fields, each read and written through
 * a getter and setter pair with no checks, so any value, null included, is stored and returned
 * unchanged.
 */
package com.briberia.monako.data.bean.room;

import com.briberia.commons.generic.RealCoordinates;

/**
 * Unmarshall data container for Room machine info 
 *
 */
public class RoomInfo {

	String roomUuid;
	private String roomLocation;
	private RealCoordinates position;
	
	/* getters & setters */

	public String getRoomUuid() {
		return roomUuid;
	}

	public void setRoomUuid(String roomUuid) {
		this.roomUuid = roomUuid;
	}

	public String getRoomLocation() {
		return roomLocation;
	}

	public void setRoomLocation(String roomLocation) {
		this.roomLocation = roomLocation;
	}

	public RealCoordinates getPosition() {
		return position;
	}

	public void setPosition(RealCoordinates position) {
		this.position = position;
	}

}

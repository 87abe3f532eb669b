/*
 * Pairs a room zone with a zone layout as one property value, which RoomFullscreenObjEditor edits
 * and RoomFullscreenObjRenderer draws.
 */
package com.briberia.medit.plugins.rcp;

import com.briberia.medit.plugins.common.roomzone.RoomZoneLayout;
import com.briberia.medit.plugins.common.roomzone.RoomZoneObj;

public class RoomFullscreenObj {
	
	private RoomZoneObj roomZoneObj;
	private RoomZoneLayout roomZoneLayoutObj;
	
	public RoomFullscreenObj(RoomZoneObj roomZoneObj, RoomZoneLayout roomZoneLayoutObj) {
		this.roomZoneObj = roomZoneObj;
		this.roomZoneLayoutObj = roomZoneLayoutObj;
	}
	
	public RoomZoneObj getRoomZoneObj() {
		return roomZoneObj;
	}

	public void setRoomZoneObj(RoomZoneObj roomZoneObj) {
		this.roomZoneObj = roomZoneObj;
	}

	public RoomZoneLayout getRoomZoneLayoutObj() {
		return roomZoneLayoutObj;
	}

	public void setRoomZoneLayoutObj(RoomZoneLayout roomZoneLayoutObj) {
		this.roomZoneLayoutObj = roomZoneLayoutObj;
	}

	@Override
	public String toString() {
		// Either part may be null: a zone named Lobby with no layout gives "Lobby", and a layout
		// alone gives " - " followed by its name.
		String result = "";
		if (roomZoneObj != null) 
			result+=roomZoneObj.getName();
		if (roomZoneLayoutObj != null) 
			result+= " - " + roomZoneLayoutObj.getName();
		return result;
	}
}

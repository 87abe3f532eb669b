package com.briberia.monako.data.bean.room;

import com.briberia.monako.data.Room;

import java.util.List;

/**
 * A room made of several other rooms.
 * 
 */
public interface MetaRoom extends Room
{

	/**
	 * A meta room aggregates other rooms by their RoomInfo.
	 */
	void addRoom(RoomInfo roomInfo);


	void removeRoom(RoomInfo roomInfo);


	void removeRooms();


	List<RoomInfo> getRooms();
}

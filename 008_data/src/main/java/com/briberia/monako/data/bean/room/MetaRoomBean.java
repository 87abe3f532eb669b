/*
 * Groups RoomInfo entries in a list that allows duplicates. Removal uses RoomInfo equality, and
 * callers get the live list.
 */
package com.briberia.monako.data.bean.room;

import java.util.ArrayList;
import java.util.List;

public final class MetaRoomBean extends RoomBean implements MetaRoom
{

	List<RoomInfo> rooms = new ArrayList<RoomInfo>();


	public void addRoom(RoomInfo roomInfo)
	{
		rooms.add(roomInfo);
	}


	public List<RoomInfo> getRooms()
	{
		return rooms;
	}


	public void removeRoom(RoomInfo roomInfo)
	{
		rooms.remove(roomInfo);
	}


	public void removeRooms()
	{
		rooms.clear();
	}

}

/*
 * Represents a room zone: a UUID and name held by the base node, plus the UUID of the room that
 * contains it. Two zones are equal only when both UUIDs match, and clone copies all three values.
 */
package com.briberia.medit.plugins.common.roomzone;

import com.briberia.medit.plugins.common.DBNode;

public class RoomZoneObj extends DBNode {
  /**
   * Stays null until set; Util.getZonesFromRoom sets it to the room the zone was loaded for.
   */
  private String roomUuid = null;
  
  public RoomZoneObj() {
    super();
  }
  
  public RoomZoneObj(String uuid, String friendlyName) {
    super(uuid, friendlyName);
  }
  
  public Object clone() {
    RoomZoneObj o = new RoomZoneObj(getUuid(), getName());
    o.setRoomUuid(getRoomUuid());
    return o;
  }
  
  public void setRoomUuid(String roomUuid) {
    this.roomUuid = roomUuid;
  }
  
  public String getRoomUuid() {
    return roomUuid;
  }
  
  public boolean equals(Object arg) {

    if (!(arg instanceof RoomZoneObj)) {
      return false;
    }

    // The type check above makes this cast safe.
    RoomZoneObj tmpZone = (RoomZoneObj) arg;

    String theirUuid = tmpZone.getUuid();
    String myUuid = getUuid();

    // Nulls on both sides become "" before comparing, so a null equals a null.
    myUuid = myUuid == null ? "" : myUuid;
    theirUuid = theirUuid == null ? "" : theirUuid;

    String theirRoomUuid = tmpZone.getRoomUuid();
    String myRoomUuid = getRoomUuid();

    myRoomUuid = myRoomUuid == null ? "" : myRoomUuid;
    theirRoomUuid = theirRoomUuid == null ? "" : theirRoomUuid;
    
    // Zone "z1" in room "r1" differs from "z1" in room "r2", while a null room UUID equals an
    // empty one.
    if (myUuid.equals(theirUuid) && myRoomUuid.equals(theirRoomUuid)) {
      return true;
    } else {
      return false;
    }
  }
}

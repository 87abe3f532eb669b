package com.briberia.medit.plugins.common.roomzone;

import com.briberia.medit.plugins.common.DBNode;

public class RoomZoneObj extends DBNode {
  private String roomUuid = null;
  
  public RoomZoneObj() {
    super();
  }
  
  public RoomZoneObj(String uuid, String friendlyName) {
    super(uuid, friendlyName);
  }
  
  /**
   * The room UUID is carried over so the clone still equals the original.
   */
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

    if (arg == null) {
      return false;
    }

    // Casts without a type check, so a non-null argument of another type throws
    // ClassCastException.
    RoomZoneObj tmpZone = (RoomZoneObj) arg;

    String theirUuid = tmpZone.getUuid();
    String myUuid = getUuid();

    // Nulls on this side become "" and are compared against the other side's raw values, so a null
    // never equals a null.
    myUuid = myUuid == null ? "" : myUuid;

    String theirRoomUuid = tmpZone.getRoomUuid();
    String myRoomUuid = getRoomUuid();

    myRoomUuid = myRoomUuid == null ? "" : myRoomUuid;
    
    // Two zones are equal only when both the zone UUID and the owning room UUID match.
    if (myUuid.equals(theirUuid) && myRoomUuid.equals(theirRoomUuid)) {
      return true;
    } else {
      return false;
    }
  }
}

/*
 * Pairs a headless layout bean with the room zone it belongs to, which may be null. The UUID
 * drives both the layout URL, built through Util.getLayoutURL, and equality, while the zone only
 * prefixes the display name that toString also returns.
 */
package com.briberia.medit.plugins.common.roomzone;

import com.briberia.medit.plugins.common.DBNode;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RoomZoneLayout extends DBNode { 
  private static final Log log = LogFactory.getLog(RoomZoneLayout.class);
  
  private final RoomZoneObj zone;
  private final HeadLessLayoutBean layout;
  
  public RoomZoneLayout(RoomZoneObj zone, String uuid, String friendlyName, HeadLessLayoutBean layout) {
    super(uuid, friendlyName);
    this.zone = zone;
    this.layout = layout;
  }
  
  
  public HeadLessLayoutBean getLayout() {
    return layout;
  }
  
  /**
   * Logs and returns null when the UUID cannot be encoded into a URL, so callers must check for
   * null.
   */
  public URL getURL() {
    try {
      return Util.getLayoutURL(getUuid());
    } catch (MalformedURLException e) {
      log.error("Could not create URL for UUID '" + getUuid() + "'");
      return null;
    }
  }
  
  public String toString() {
    return getDisplayName();
  }

  public RoomZoneObj getZone() {
    return zone;
  }

  /**
   * Prefixes the zone name when there is a zone: name "Main" in zone "Lobby" gives "Lobby/Main",
   * and with no zone it stays "Main".
   */
  public String getDisplayName() {
    String value = getName();
    
    if (zone != null) {
      value = zone.getName() + "/" + value;
    }
    return value;
  }
  
  
  public Object clone() {
    return new RoomZoneLayout(zone, getUuid(), getName(), layout);
  }
  
  
  public boolean equals(Object arg) {
    
    if (!(arg instanceof RoomZoneLayout)) {
      return false;
    }
    
    // Arguments of another type have returned false above, so the cast is safe.
    RoomZoneLayout tmpLayout = (RoomZoneLayout)arg;
    
    String theirUuid = tmpLayout.getUuid();
    String myUuid = getUuid();
    
    // Only UUIDs are compared, so zone and layout play no part; a null UUID here counts as empty,
    // matching an empty UUID but not a null one.
    myUuid = myUuid == null ? "" : myUuid;
    
    return myUuid.equals(theirUuid);
  }
}

package com.briberia.medit.plugins.common.roomzone;

import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Util {
  private static final Log log = LogFactory.getLog(Util.class);
  
  public static void main(String [] args){
    List<RoomZoneObj> props = getZonesFromRoom("myUUID");
    List<RoomZoneLayout> layoutProps = getLayoutFromZones(props);
  }
  
  /**
   * Retrieve the list of zones for the specified room
   */
  public static List<RoomZoneObj> getZonesFromRoom(String roomUuid) {
    List<RoomZoneObj> list = new ArrayList<RoomZoneObj>(); 
    
    try {
      // Any failure here is only printed, and the list collected so far is still returned, so an
      // error looks like a room with fewer zones.
      List<FullscreenZoneBean> fsProp = DAOUtils.getFullscreenZones(roomUuid);
      for (int i = 0; i < fsProp.size(); i++) {
        FullscreenZoneBean bean = (FullscreenZoneBean) fsProp.get(i);
        RoomZoneObj props = new RoomZoneObj(bean.getUUID(), bean.getFriendlyName());
        props.setRoomUuid(roomUuid);
        list.add(props);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }
  
  
  /**
   * Gets the list of fullscreen layouts that are either 'liquid' (legacy, without
   * a zone UUID) or belong to one of the given zones.
   */
  public static List<RoomZoneLayout> getLayoutFromZones(List<RoomZoneObj> rooms) {
    List<RoomZoneLayout> props = new ArrayList<RoomZoneLayout>();
    try {
      
      //the list of layouts
      List<HeadLessLayoutBean> layoutBeans = 
                  (List<HeadLessLayoutBean>)DAOManager.getFactory().getBeanDAO(BeanClassEnum.HEADLESS_LAYOUT).getAllBeans();
      
      if (layoutBeans != null) {
        //go through all layouts
        Iterator<HeadLessLayoutBean> iter = layoutBeans.iterator();
        while (iter.hasNext()) {
          HeadLessLayoutBean bean = iter.next();
          
          //does this layout belong to a zone?
          RoomZoneObj props1 = getZoneForLayout(rooms, bean);
          
          //if liquid OR belonging to one of the given zones, then return it
          if (isLegacyFullscreenLayout(bean) || props1 != null) {
            // A legacy layout is added with a null zone, so it shows only its own name.
            props.add(new RoomZoneLayout(props1, bean.getUUID(), bean.getFriendlyName(), bean));
          }
        }
      }
      
    } catch (Exception e) {
      // On failure the layouts found before the error are still returned.
      log.error("Error getting list of sullscreen layouts", e);
    }
    return props;
  }
  
  
  private static RoomZoneObj getZoneForLayout(List<RoomZoneObj> rooms, HeadLessLayoutBean bean) {
    // Layouts without a zone UUID belong to no zone; the list of rooms must not be null otherwise.
    if (bean == null || bean.getZoneUUID() == null) {
      return null;
    }
    
    for (Iterator<RoomZoneObj> k = rooms.iterator(); k.hasNext();) {
      RoomZoneObj props = k.next();
      if (bean.getZoneUUID().equals(props.getUuid())) {
        return props;
      }
    }
    return null;
  }

  /**
   * Returns true if this layout is a 'liquid' layout
   */
  public static boolean isLegacyFullscreenLayout(HeadLessLayoutBean bean) {
    if (bean == null) {
      return false;
    }
    
    // A layout counts as legacy when its zone UUID is null, empty or the "no-UUID-yet" value.
    if (bean.getZoneUUID() == null || bean.getZoneUUID().equals("") || bean.getZoneUUID().equals("no-UUID-yet")) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Retrieves the URL of a layout, given its UUID
   * @throws MalformedURLException
   */
  public static URL getLayoutURL(String uuid) throws MalformedURLException {
    return DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.HEADLESS_LAYOUT, uuid);
  }
  
  /**
   * retrieves the ID from an URL
   * @throws MalformedURLException
   */
  public static String getLayoutUUID(String roomUrl) throws MalformedURLException {
  	// Throws MalformedURLException when the text is not a valid URL.
  	URL url = new URL(roomUrl);
    return DaoUrlEncoder.getInstance().decodeUuid(url);
  }
  
  
    
}

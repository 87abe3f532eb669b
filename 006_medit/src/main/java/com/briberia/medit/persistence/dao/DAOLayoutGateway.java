/*
 * Maps persistence types to the plug classes that handle them and wraps loaded beans in the
 * matching editor file, so callers get fullscreen, multihead or room handling from one place. The
 * two methods are independent if-else lookups with no shared state, and each returns null when
 * nothing matches.
 */
package com.briberia.medit.persistence.dao;

import com.briberia.medit.framework.MEditFile;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.dao.plugs.layout.DisplayZoneLayoutPlug;
import com.briberia.medit.persistence.dao.plugs.layout.FullscreenLayoutPlug;
import com.briberia.medit.persistence.dao.plugs.layout.LayoutPlug;
import com.briberia.medit.persistence.dao.plugs.roomset.RoomZonePlug;
import com.briberia.medit.plugins.layout.FullscreenLayoutFile;
import com.briberia.medit.plugins.layout.MultiHeadLayoutFile;
import com.briberia.medit.plugins.roomset.RoomFile;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.room.RoomBean;

/**
 *
 * This gateway is used to combine the multiheadlayout and fullscreenlayout
 * manager. We need to access both the room-part as well as the layoutpart.
 * In this class the distinction between multihead and fullscreen is handled.
 * 
 */
public class DAOLayoutGateway implements DAOLayoutGatewayInterface 
{
   /**
    * Returns a class rather than an instance, so the caller creates the plug; any type outside the
    * four listed, including null, yields null.
    */
   public Class<?> getPlug(PersistableType type)
   {
      if (type == PersistableType.ROOM_ENUM)
      {
         return RoomZonePlug.class;
      } else if (type == PersistableType.LAYOUT_ENUM)
      {
         return LayoutPlug.class;
      } else if (type == PersistableType.HEADLESS_LAYOUT_ENUM)
      {
         return FullscreenLayoutPlug.class;
      } else if (type == PersistableType.DISPLAY_ZONE_LAYOUT_ENUM)
      {
         return DisplayZoneLayoutPlug.class;
      }
      return null;
   }

   /**
    * The first instanceof test that matches decides the file type; a bean of any other class, or
    * null, leaves meditFile null.
    */
   public MEditFile createFileFromBean(Bean bean)
   {
      MEditFile meditFile = null;

      if (bean instanceof HeadLessLayoutBean)
      {
         meditFile = new FullscreenLayoutFile((HeadLessLayoutBean)bean);
      }
      else if (bean instanceof RoomBean)
      {
         meditFile = new RoomFile((RoomBean)bean);
      }
      else if (bean instanceof MultiHeadLayoutBean)
      {
         meditFile = new MultiHeadLayoutFile((MultiHeadLayoutBean)bean);
      }

      return meditFile;
   }

}

package com.briberia.medit.resolver;

import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.icontrol.web.channel.Channelizable;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.data.Channel;
import com.briberia.monako.data.ChannelItem;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DataListener;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.alarm.VirtualAlarmBean;
import com.briberia.monako.data.bean.channel.LevelBean;
import com.briberia.monako.dsi.spi.DSIManager;
import com.briberia.monako.dsi.spi.DataServiceException;
import com.briberia.monako.dsi.spi.DataServiceInterface;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * The handler of Channel resolution for one {@link com.briberia.icontrol.web.channel.Channelizable Channelizable}.
 */
public class MEditChannelizableHandler implements DataListener, PropertyChangeListener {
   /**
    * Reference to the LOG system.
    */
   private static final Log log = LogFactory.getLog(MEditChannelizableHandler.class);

   /**
    * The associated model.
    */
   private final Channelizable model;

   /**
    * The scriptable scope.
    */
   private Scriptable scope;

   /**
    * This static {@link java.util.List List} contains the name of the levels.
    */
   private static List levels = new ArrayList();

   /*
    * Init the static data.
    */
   static {
      // The level ids are loaded once, when the class is loaded; if that fails, a RuntimeException
      // is thrown and the class cannot be used.
      try {
         List<LevelBean> temp = (List<LevelBean>) (List) DAOManager.getFactory().getBeanDAO(BeanClassEnum.LEVEL).getAllBeans();
         for (LevelBean lb : temp) {
            levels.add(lb.retrieveLevelId());
         }
      } catch (DAOException e) {
         // The DAO exceptions are wrapped because a static initializer cannot throw checked
         // exceptions.
         throw new RuntimeException("<clinit> - Cannot retrieve the Level DAO.", e);
      } catch (DAOManagerException e) {
         throw new RuntimeException("<clinit> - Cannot retrieve the DAOManager", e);
      }
   }

   /**
    * The {@link DataServiceInterface data service interface}.
    */
   private static final DataServiceInterface dsi = DSIManager.getDSIFactory().getDataService();

   /**
    * Constructs a new Attachment.
    * 
    * @param model
    *           the channelizable model. Should not be null
    * @param scope
    *           the scope. Should not be null.
    */
   public MEditChannelizableHandler(Channelizable model, Scriptable scope) {
      super();

      // Both values are required, since attach, detach and resolve use them without checking for
      // null.
      if (model == null || scope == null) {
         throw new IllegalArgumentException("<init> - the Channelizable and the Scriptable must be non-null");
      }

      this.model = model;
      this.scope = scope;
   }

   /**
    * Bind the model to the handler.
    */
   public void attach() {
      // add the property listener.
      model.addPropertyChangeListener(this);

      // add the data listener for the current channel.
      URI uri = model.getChannelURI();
      // Blank or missing URIs are not bound, so a model without a channel gets only the property
      // listener.
      if (uri != null && StringUtils.isNotBlank(uri.toASCIIString())) {
         try {
            URINode intNode = URITreeNode.create(uri);
            dsi.bindListener(intNode, this, DataClassEnum.CHANNEL);
         } catch (DataServiceException e) {
            String msg = "attach - cannot bind to the Channel [" + uri + "] : " + e.getMessage();
            if (e.getCause() != null) {
               msg += "\nCaused by : " + e.getCause().getMessage();
            }
            log.warn(msg);
            // The channel could not be attached to the BO update the
            // graph properly
            resolve(null);
         }
      }
   }

   /**
    * Detach the model from the handler.
    */
   public void detach() {
      model.removePropertyChangeListener(this);

      URI uri = model.getChannelURI();
      // Unbinding checks the same condition as attach, so only a URI that could have been bound is
      // unbound.
      if (uri != null && StringUtils.isNotBlank(uri.toASCIIString())) {
         try {
            URINode intNode = URITreeNode.create(uri);
            dsi.unBindListener(intNode, this);
         } catch (DataServiceException e) {
            log.warn("detach - cannot unbind from the Channel [" + uri + "]", e);
         }
      }
   }

   /**
    * Will be called with the Channel value.
    * 
    * @see com.briberia.monako.data.DataListener#handle(com.briberia.monako.data.Data, java.lang.Object)
    */
   public void handle(Data data, Object hint) {
      this.resolve((Channel) data);
   }

   /**
    * This method listen to the channelURI property.
    */
   public void propertyChange(PropertyChangeEvent evt) {

      // Only channelURI changes trigger rebinding; other properties are ignored.
      if (evt.getPropertyName().equals("channelURI")) {
         // get old property
         URI oldURI = (URI) evt.getOldValue();

         // The old channel is unbound before the new one is bound, so this handler never listens
         // to two channels at once.
         if (oldURI != null && StringUtils.isNotBlank(oldURI.toASCIIString())) {
            // not empty so detach since the property has been changed
            try {
               URINode intNode = URITreeNode.create(oldURI);
               dsi.unBindListener(intNode, this);
            } catch (DataServiceException e) {
               log.warn("propertyChange - cannot unbind from the old Channel [" + evt.getOldValue() + "]", e);
            }
         }

         // get new property
         URI newURI = (URI) evt.getNewValue();

         if (newURI != null && StringUtils.isNotBlank(newURI.toASCIIString())) {
            // not empty so attach since the property has been changed
            try {
               // The node is built from the ASCII string here, while attach and detach build it
               // from the URI itself.
               URINode intNode = URITreeNode.create(newURI.toASCIIString());
               dsi.bindListener(intNode, this, DataClassEnum.CHANNEL);
            } catch (DataServiceException e) {
               String msg = "attach - cannot bind to the Channel [" + evt.getNewValue() + "] : " + e.getMessage();
               if (e.getCause() != null) {
                  msg += "\nCaused by : " + e.getCause().getMessage();
               }
               log.warn(msg);

               // The channel could not be attached to the BO update the
               // graph properly
               resolve(null);
            }
         } else {
            // empty so clear the resolution.
            resolve(null);
         }
      }
   }

   /**
    * This method impacts the poperty into the Scope.
    * 
    * @param channel
    *           the channel extracted from the data model
    */
   private void resolve(Channel channel) {
      // Reset all the possible channel id to empty before
      // progression
      List levelsCopy = new ArrayList(levels.size());
      // The copy tracks which levels this channel leaves unset; whatever is still in it at the end
      // is reset to "".
      levelsCopy.addAll(levels);

      if (channel != null) {
         List channelItemList = channel.getChannelItems();
         // For each item in the channel in input,
         // associate attribute with id (id attribute <-> level)
         for (int i = 0; i < channelItemList.size(); i++) {
            ChannelItem cb = (ChannelItem) channelItemList.get(i);
            String id = cb.getLevelId();
            String value = cb.getValue();

            // If the attribute is in the initial list then
            // remove it
            if (!levelsCopy.remove(id)) {
               // The id of an item in the input must be taken
               // into account only if it has not been added yet,
               // otherwise overshayed other property.
               levels.add(id);
            }

            // Virtual alarm values are turned into a display name only when not remotely
            // connected; otherwise the raw URI is stored.
            if (value.startsWith("virtualAlarm://") && DAOGateway.isRemotelyConnected() == false) {
               // get a valid value for the resolution.
               try {
                  VirtualAlarmBean vab = (VirtualAlarmBean) DAOUtils.retrieve(new URI(value));
                  String resolvedName;
                  if (vab.isGlobalAlarm()) {
                     resolvedName = vab.getFriendlyName();
                  } else {
                     // we have to be sure that the resolution won't be
                     // done by ICW.
                     resolvedName = "VirtualAlarm_" + vab.getFriendlyName();
                  }
                  setLevelValue(id, resolvedName);
               } catch (Exception e) {
                  // Any failure, including a bad URI or a missing bean, falls back to a fixed
                  // placeholder value.
                  log.error("Could not get VirtualAlarmBean from URI : " + value);
                  // put a default value ...
                  setLevelValue(id, "Unknown virtual alarm");
               }
            } else {
               // update the level
               setLevelValue(id, value);
            }
         }
      }

      // Reset all the reference to "" that we had not during the BO
      // update phase ...
      for (int i = 0; i < levelsCopy.size(); i++) {
         setLevelValue((String) levelsCopy.get(i), "");
      }

      // Reset the default scoped values.
      setLevelValue("video_-1", "");
      setLevelValue("audio_-1", "");
      setLevelValue("alarm_-1", "");
      setLevelValue("timecode_-1", "");

   }

   /**
    * Set a level in the current scope.
    * 
    * @param levelId
    *           the level id
    * @param value
    *           the value for this.
    */
   private void setLevelValue(String levelId, String value) {
      try {
         Context.enter();
         // update the level
         Object propertyValue = scope.get(levelId, scope);

         // Only properties the scope already declares are written; the handler never creates new
         // names.
         if (propertyValue != null && propertyValue != Scriptable.NOT_FOUND) {
            // only update the property if it has already been declared in
            // the scope.
            scope.put(levelId, scope, value);
         }
      } catch (Exception e1) {
         // A failed write is logged per level, so the other levels still get their values.
         log.warn("resolve - Cannot put the new value [" + value + "] for the level [" + levelId + "] in the Channel resolution.", e1);
      } finally {
         Context.exit();
      }
   }

   /**
    * @return the scope
    */
   public Scriptable getScope() {
      return scope;
   }

   /**
    * @param scope
    *           the scope to set
    */
   public void setScope(Scriptable scope) {
      this.scope = scope;
   }

}

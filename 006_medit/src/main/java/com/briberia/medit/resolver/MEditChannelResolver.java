package com.briberia.medit.resolver;

import com.briberia.icontrol.web.channel.ChannelResolver;
import com.briberia.icontrol.web.channel.Channelizable;
import com.briberia.icontrol.web.runtime.js.ICWScriptable;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.channel.ChannelItemBean;

import java.net.URI;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * This {@link ChannelResolver} can be used in an XEdit panel. It resolves the Channel with the actual live data. Each Channel is bound and any property resolution of the model
 * is done here.
 */
public class MEditChannelResolver implements ChannelResolver {
   /**
    * Reference to the Log system.
    */
   private static final Log log = LogFactory.getLog(MEditChannelResolver.class);

   /**
    * This {@link java.util.Map Map} maps the value of a {@link com.briberia.icontrol.web.channel.Channelizable Channelizable} and a {@link MEditChannelizableHandler}.
    */
   private Map<Channelizable, MEditChannelizableHandler> resolvers = new Hashtable<Channelizable, MEditChannelizableHandler>();

   /**
    * Remove all the resolution mapping created by this.
    */
   public void clearResolvers() {
      // detach all handlers ...
      final Map.Entry<Channelizable, MEditChannelizableHandler>[] entrys = resolvers.entrySet().toArray(new Map.Entry[0]);
      // Iterating a copy of the entries, so a handler's detach cannot disturb the map while it is
      // walked.
      for (Map.Entry<Channelizable, MEditChannelizableHandler> entry : entrys) {
         entry.getValue().detach();
      }
      // The map is emptied only after every handler has detached, so no listener stays bound to a
      // handler that is no longer tracked.
      resolvers.clear();
   }

   /**
    * Detach one of the {@link Channelizable channelizable} model.
    * 
    * @param channelizable
    *           the channelizable model. Cannot be null.
    */
   public void detach(Channelizable channelizable) {
      // An unknown model is a no-op; a known one is removed and detached in the same step, so it
      // is never left detached yet still mapped.
      if (resolvers.containsKey(channelizable)) {
         resolvers.remove(channelizable).detach();
      }
   }

   /**
    * Attach a {@link com.briberia.icontrol.web.channel.Channelizable Channelizable} and a {@link org.mozilla.javascript.Scriptable Scriptable}.
    * 
    * @param channelizable
    *           the model
    * @param scriptable
    *           the scope. If one of the both is <code>null</code> a no-op is executed.
    */
   public void attach(Channelizable channelizable, Scriptable scriptable) {

      // A null model or scope is ignored here, since the handler constructor rejects either with
      // an IllegalArgumentException.
      if (channelizable == null || scriptable == null) {
         return;
      }

      // Attaching the same model twice reuses its handler, so listeners are never registered twice
      // for one model.
      if (!resolvers.containsKey(channelizable)) {
         MEditChannelizableHandler handler = new MEditChannelizableHandler(channelizable, scriptable);
         resolvers.put(channelizable, handler);
         handler.attach();
      } else {
         MEditChannelizableHandler handler = resolvers.get(channelizable);
         // Detach runs before the scope swap, so unbinding happens under the old binding and
         // attach then resolves into the new scope.
         handler.detach();
         handler.setScope(scriptable);
         handler.attach();
      }
   }

   /**
    * Be sure that the channel is up-to-date.
    * 
    * @param channelizable
    *           the live model
    * @param scriptable
    *           the scope of property resolution
    */
   public void update(Channelizable channelizable, Scriptable scriptable) {

      // Without a channel URI there is no bean to update, and the method does nothing.
      URI uri = channelizable.getChannelURI();
      if (uri != null) {
         String uuid = BeanURIEncoderManager.getURIEncoder().getBeanUUID(uri);
         boolean mustWrite = false;
         try {
            ChannelBean cb = (ChannelBean) DAOUtils.readBean(uuid, BeanClassEnum.CHANNEL);

            try {
               // Context.enter and the Context.exit in finally must stay paired, even when reading
               // a property throws.
               Context.enter();
               Object[] ids = null;

               // Try to get the list of attribute to be exported.
               // if we do not get it, get what the scope knows ...
               if (scriptable instanceof ICWScriptable) {
                  // Aliases restrict the write to the exported names; a plain scope gives up all
                  // its ids instead.
                  ids = ((ICWScriptable) scriptable).getAliases();
               } else {
                  ids = scriptable.getIds();
               }

               for (int i = 0; i < ids.length; i++) {
                  // Ids holding "-1" are skipped; these are the default scoped values that the
                  // handler always resets to "".
                  if (ids[i] != null && ids[i].toString().indexOf("-1", 0) >= 0) {
                     continue;
                  }
                  Object o = null;
                  if (ids[i] instanceof String) {
                     o = scriptable.get((String) ids[i], scriptable);
                     // Missing or undefined properties leave the channel item unchanged instead of
                     // storing a placeholder string.
                     if (o != null && o != Scriptable.NOT_FOUND && o != Context.getUndefinedValue()) {
                        String str = Context.toString(o);

                        ChannelItemBean cib = cb.getChannelItem((String) ids[i]);
                        if (cib != null) {
                           cib.setValue(str);
                           mustWrite = true;
                        } else {
                           // A new item is created only for an id the channel does not hold yet;
                           // an existing item is overwritten in place.
                           cb.addChannelItem(new ChannelItemBean((String) ids[i], str));
                           mustWrite = true;
                        }

                     }
                  } else {
                     log.debug("The property [" + ids[i] + "] is not a String. It cannot be handled");
                  }
               }
            } finally {
               Context.exit();
            }

            // The bean is written back only if at least one item changed, so an update with no
            // values causes no write.
            if (mustWrite == true) {
               DAOUtils.writeBean(cb, BeanClassEnum.CHANNEL);
            }
         } catch (PersisterException e) {
            // A failed read or write is logged and swallowed, so a caller never sees the
            // persistence error.
            log.error("update - could not update the channel. This is unexpected", e);
         }
      }

   }
}

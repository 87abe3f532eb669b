/*
 * Reloads a layout file's bean from storage. The DAO for the bean's type resolves a UUID from the
 * bean's path and friendly name, fetches the stored bean, and wraps it in a new fullscreen or
 * multihead file.
 */
package com.briberia.medit.persistence.dao;

import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.plugins.layout.FullscreenLayoutFile;
import com.briberia.medit.plugins.layout.LayoutFile;
import com.briberia.medit.plugins.layout.MultiHeadLayoutFile;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;

import org.apache.log4j.Logger;

public class DAOLayoutUtils
{
   static Logger logger = Logger.getLogger(DAOLayoutUtils.class);

   public static LayoutFile retrieve(LayoutFile file) throws PersisterException
   {
      // Retrieve bean information
      try
      {
         Bean bean = file.getBean();
         BeanClassEnum beantype = BeanClassEnum.getEnum(bean.getClass());

         BeanDAO dao = DAOManager.getFactory().getBeanDAO(beantype);

         // Path and friendly name together locate the stored bean, and the UUID the DAO returns is
         // then used for the fetch.
         String UUID = dao.getUUID(bean.getPath(), bean.getFriendlyName());

         Bean retrieved = dao.retrieve(UUID);

         if (beantype == BeanClassEnum.HEADLESS_LAYOUT)
         {
            file = new FullscreenLayoutFile((HeadLessLayoutBean)retrieved);
         }
         else if (beantype == BeanClassEnum.LAYOUT)
         {
            file = new MultiHeadLayoutFile((MultiHeadLayoutBean)retrieved);
         }
      }
      catch (NotFoundException e)
      {
         // A missing bean yields null instead of an exception; this handler must stay before the
         // general Exception handler.
         return null;
      }
      catch (Exception e)
      {
         throw new PersisterException("unable to retrieve bean", e);
      }

      // For bean types other than the two layout types, the file passed in is returned unchanged.
      return file;
   }
}

/*
 * Supplies display zone layouts to the persistence layer as a fullscreen layout plug with its own
 * collection name. Its node tree is built from the federation's display zone layout references,
 * not from stored beans. The tree is one root with a flat list of children, one per reference.
 */
package com.briberia.medit.persistence.dao.plugs.layout;

import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.plugins.system.model.DisplayZoneLayoutReference;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.monako.dao.DAONode;
import com.briberia.monako.dao.impl.DAONodeImpl;
import com.briberia.monako.data.bean.BeanClassEnum;

import java.util.List;

public class DisplayZoneLayoutPlug extends FullscreenLayoutPlug
{
   public static final String COLLECTION_NAME_SUFFIX = ".display";

   public DisplayZoneLayoutPlug(String pathDelimiter) throws PersisterException
   {
      super(pathDelimiter);
   }

   @Override
   public String getDAOCollectionName()
   {
      // Appends the suffix to the inherited name, so a parent name "layouts" becomes
      // "layouts.display".
      return super.getDAOCollectionName() + COLLECTION_NAME_SUFFIX;
   }

   @Override
   public DAONode getNodes() throws PersisterException
   {
      List<DisplayZoneLayoutReference> displayZoneLayoutReferences =
              FederationManager.getInstance().getAllDisplayZoneLayouts();

      // The root is a grouping node with no UUID; an empty reference list leaves it without
      // children.
      DAONode<DisplayZoneLayoutReference> daoNode =
              new DAONodeImpl<DisplayZoneLayoutReference>("Display zone layouts",
                                                          null,
                                                          BeanClassEnum.HEADLESS_LAYOUT);

      for (DisplayZoneLayoutReference displayZoneLayoutReference : displayZoneLayoutReferences)
      {
         // Each child uses the layout name as label and its UUID as id, and carries the reference
         // itself as payload; children follow the list's order.
         DAONode<DisplayZoneLayoutReference> childDaoNode =
                 new DAONodeImpl<DisplayZoneLayoutReference>(displayZoneLayoutReference.getDisplayZoneLayoutName(),
                                                             displayZoneLayoutReference.getDisplayZoneLayoutUuid(),
                                                             BeanClassEnum.HEADLESS_LAYOUT,
                                                             displayZoneLayoutReference);
         daoNode.addChild(childDaoNode);
      }
      return daoNode;
   }

}

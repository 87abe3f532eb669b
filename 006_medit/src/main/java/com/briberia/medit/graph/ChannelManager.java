package com.briberia.medit.graph;

import com.briberia.medit.js.AccessibleJsObj;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.WorkspaceDataListener;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.channel.LevelBean;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Lazily created singleton that caches level beans from the DAO and drops the cache when the
 * workspace or the level DAO changes.
 */
public class ChannelManager implements ChannelManagerInterface, Serializable, WorkspaceDataListener,
    Observer {

  /**
   * Our single instance.
   */
  private static ChannelManager channelManager = null;

  private static final Logger logger = Logger.getLogger(ChannelManager.class);

  /**
   * Separator between the datatype and the sequence of a levelBean
   */
  public static final String LEVEL_ID_SEPARATOR = "_";

  /**
   * The list of the constructed levels
   */
  private List<LevelBean> levelsList = null;

  /**
   * Inner class to compare LevelBeans
   */
  public static class LevelComparator implements Comparator<LevelBean> {
    /**
     * @see java.util.Comparator#compare(Object, Object)
     */
    public int compare(LevelBean level1, LevelBean level2) {
      // A null level sorts as an empty id, so null entries come first.
      String l1 = "";
      String l2 = "";
      if (level1 != null) {
        l1 = level1.retrieveLevelId();
      }
      if (level2 != null) {
        l2 = level2.retrieveLevelId();
      }
      return l1.compareTo(l2);
    }

  }

  /**
   * Constructor.
   */
  private ChannelManager() {
    // add this as a data listener.
    PersisterManager.getInstance().addWorkspaceDataListener(this);
    this.installDAOListener();
  }

  /**
   * Our static accessor to the instance
   * 
   * @return our single instance
   */
  public static ChannelManagerInterface getInstance() {
    // The check is unsynchronized, so concurrent first calls can construct more than one instance.
    if (ChannelManager.channelManager == null) {
      ChannelManager.channelManager = new ChannelManager();
    }
    return ChannelManager.channelManager;
  }

  /**
   * Returns all the existing levels, read directly from the DAO without using the cache.
   */
  public Collection<LevelBean> getAllAvailableLevelsBypassCache() {
    List list = null;
    try {
      list = DAOManager.getFactory().getBeanDAO(BeanClassEnum.LEVEL).getAllBeans();
    } catch (Exception e) {
      logger.error("Could not get existing levels", e);
    }
    if (list == null) {
      list = new Vector<LevelBean>();
    }
    return list;
  }

  /**
   * @see com.briberia.medit.graph.ChannelManagerInterface#getAllAvailableLevels()
   */
  public Collection<LevelBean> getAllAvailableLevels() {
    if (this.levelsList == null) {
      try {
        this.levelsList = DAOManager.getFactory().getBeanDAO(BeanClassEnum.LEVEL).getAllBeans();
      } catch (Exception e) {
        logger.error("Could not get existing levels", e);
      }
      if (this.levelsList == null) {
        this.levelsList = new Vector<LevelBean>();
      }
      // The cache is sorted by level id so that element 0 of each datatype's list is its first
      // level.
      Collections.sort(this.levelsList, new ChannelManager.LevelComparator());
    }
    return this.levelsList;
  }

  /**
   * Returns the available levels of the given datatype.
   */
  public List<LevelBean> getAllAvailableLevelsFor(String datatype) {
    Collection<LevelBean> allLevels = this.getAllAvailableLevels();
    List<LevelBean> datatypeLevels = new Vector<LevelBean>();
    for (LevelBean levelBean : allLevels) {
      // Relies on every cached level having a non-null datatype.
      if (levelBean.getDataType().equals(datatype)) {
        datatypeLevels.add(levelBean);
      }
    }
    return datatypeLevels;
  }

  /**
   * @see com.briberia.medit.graph.ChannelManagerInterface#getLevelFromId(java.lang.String)
   */
  public LevelBean getLevelFromId(String levelID) {
    // Let's try to find the existing level.
    LevelBean level = this.getLevelFromId(this.getAllAvailableLevels(), levelID);
    if (level != null) {
      return level;
    }
    // We could not found the expected level.
    // So we create a temporary one.
    // This can happen if a workspace contains a definition with a DAL level.
    LevelBean level2 = new LevelBean();
    level2.setFriendlyName("");
    // The id is expected to look like datatype_sequence; a missing part or a non-integer sequence
    // throws here.
    String[] levelIDParts = levelID.split(LEVEL_ID_SEPARATOR);
    String datatype = levelIDParts[0];
    int sequence = Integer.parseInt(levelIDParts[1]);
    // Sequence -1 gets an empty UUID; other unknown levels keep LevelBean's default.
    if (sequence == -1) {
      level2.setUUID("");
    }
    level2.setDataType(datatype);
    level2.setSequence(sequence);
    return level2;
  }

  /**
   * @see com.briberia.medit.graph.ChannelManagerInterface#getLevelFromId(Collection, String)
   */
  public LevelBean getLevelFromId(Collection<LevelBean> levels, String levelId) {
    LevelBean foundLevel = null;
    for (LevelBean level : levels) {
      if (level.retrieveLevelId().equals(levelId)) {
        foundLevel = level;
        break;
      }
    }
    return foundLevel;
  }

  /**
   * @see com.briberia.medit.graph.ChannelManagerInterface#getNextAvailableLevel(String,
   *      MEditDefaultGraphModel)
   */
  public LevelBean getNextAvailableLevel(String datatype, MEditDefaultGraphModel graphModel) {
    // First of all, we get the first available level for the current datatype
    List<LevelBean> availableLevels = this.getAllAvailableLevelsFor(datatype);
    // Works on a fresh per-datatype list, so removals below never touch the cache.
    if (availableLevels.size() == 0) {
      // there is no level available for this datatype
      return null;
    }
    LevelBean firstAvailableLevel = availableLevels.get(0);

    // then, we get all the level Beans present in the model
    Iterator<WidgetBusinessObject> iterator = graphModel.getBusinessObjectList(
        WidgetBusinessObject.class).iterator();
    while (iterator.hasNext()) {
      WidgetBusinessObject widgetBusinessObject = iterator.next();
      Collection<AccessibleJsObj> ajsObjs = widgetBusinessObject.getJsManager().getAccessibleJs();
      for (AccessibleJsObj ajsObj : ajsObjs) {
        // We remove this element from the available element, if it is present in the list
        availableLevels.remove(ajsObj.getValue());
        if (availableLevels.size() == 0) {
          // we use up all available levels for this datatype.
          // We return the first one.
          return firstAvailableLevel;
        }
      }
    }
    return availableLevels.get(0);
  }

  /**
   * @see com.briberia.medit.graph.ChannelManagerInterface#getDatatypeFromLevelId(java.lang.String)
   */
  public String getDatatypeFromLevelId(String levelID) {
    if (levelID == null) {
      return "";
    }
    final String[] splitArray = levelID.split(LEVEL_ID_SEPARATOR);
    if (splitArray.length > 0) {
      return splitArray[0];
    }
    return "";
  }

  /**
   * @see com.briberia.medit.persistence.WorkspaceDataListener#loadWorkspaceData()
   */
  public void loadWorkspaceData() {
    // A new workspace may hold a different DAO, so the cache is cleared and the listener is bound
    // again.
    this.levelsList = null;
    this.installDAOListener();
  }

  /**
   * @see com.briberia.medit.persistence.WorkspaceDataListener#hasBeenDisconnectedFromCurrentWorkspace()
   */
  public void hasBeenDisconnectedFromCurrentWorkspace() {
    this.levelsList = null;
  }

  /**
   * @see com.briberia.medit.persistence.WorkspaceDataListener#willDisconnectFromCurrentWorkspace()
   */
  public boolean willDisconnectFromCurrentWorkspace() {
    return true;
  }

  private void installDAOListener() {
    try {
      DAOManager.getFactory().getBeanDAO(BeanClassEnum.LEVEL).bindDAOListener(this);
    } catch (Exception e) {
      logger.error("Could not bind listener on level DAO", e);
    }
  }

  /**
   * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
   */
  public void update(Observable o, Object arg) {
    // Only list notifications clear the cache; the next read reloads it from the DAO.
    if (arg instanceof List<?>) {
      // In any case we clear the level cache.
      // If we have removed a level, the data type is now obsolete
      this.levelsList = null;
    }
  }

}

/*
 * Keeps an editable in-memory copy of the stored channels and levels and writes only the
 * differences back on save. Loading clones each stored bean and keeps a baseline per UUID: a clone
 * for channels and a toString() snapshot for levels. Saving compares the cached beans with these
 * baselines to choose create or update, and deletes the beans queued by deleteChannel and
 * deleteLevel. Channels can carry an item for a special overall alarm level; its value is the URI
 * of a virtual alarm that collects the channel's other alarm-type items as sub-alarms, and
 * updateVirtualAlarm keeps the two in step. Loading must run in this order: virtual alarm names,
 * levels, overall level, level categories, then channels.
 */
package com.briberia.medit.plugins.source;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MEditEditorKit;
import com.briberia.medit.graph.ChannelManager;
import com.briberia.medit.graph.ChannelManagerInterface;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.util.BeanComparator;
import com.briberia.medit.util.IntegerCache;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoderException;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.bean.alarm.SubAlarmBean;
import com.briberia.monako.data.bean.alarm.VirtualAlarmBean;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.channel.ChannelItemBean;
import com.briberia.monako.data.bean.channel.LevelBean;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.commons.lang.SerializationUtils;
import org.apache.log4j.Logger;

public class ChannelTableCache
{
    /**
     * Lower bound handed to every per-category IntegerCache built in initializeLevelCategoryCache.
     */
    private static final Integer LEVEL_MIN_SEQUENCE_NUMBER = new Integer(1);

    public static final String OVERALL_ALARM_LEVEL_NAME = JGraphEditorResources.getString("channelOverall");

    /**
     * Together with OVERALL_ALARM_LEVEL_TYPE this builds the lookup id "alarm_100000" that
     * loadOverallAlarmLevel uses, and it is also the sequence given to a newly created overall
     * level.
     */
    public static final int OVERALL_ALARM_LEVEL_SEQUENCE = 100000;

    public static final String OVERALL_ALARM_LEVEL_TYPE = "alarm";

    private static Logger logger = Logger.getLogger(ChannelTableCache.class);

    private static final String DEFAULT_CHANNEL_NAME = "Channel";

    /**
     * Static, so the numbering of default channel names is shared by all instances and is never
     * reset.
     */
    private static int newChannelCount = 0;

    /**
     * Sorted by BeanComparator, so add rejects any bean the comparator ranks equal to one already
     * present; newChannel relies on this.
     */
    private Set<ChannelBean> channelsCache;

    /**
     * Keyed as path + "/" + friendlyName; cleanAllVirtualAlarms builds keys of the same form to
     * decide which virtual alarms still have a channel.
     */
    private Map<String, ChannelBean> channelFriendlyNameMap;

    /**
     * Stored virtual alarms keyed as path + "/" + friendlyName; updateVirtualAlarm looks up each
     * channel's overall alarm here.
     */
    private Map<String, VirtualAlarmBean> virtualAlarmMap;

    /**
     * UUID to a separate clone of the channel as last loaded or saved; a channel with no entry
     * counts as added on the next save.
     */
    private Map<String, ChannelBean> tempChannelsMap;

    /**
     * Channels removed by deleteChannel and waiting for the next saveChannels to delete them from
     * storage.
     */
    private Set<ChannelBean> deletedChannelsCache;

    private Set<LevelBean> levelsCache;

    /**
     * Level id from retrieveLevelId() to level; cleanChannelItem treats an item whose level id is
     * missing here as an orphan.
     */
    private Map<String, LevelBean> levelsCacheMap;

    /**
     * UUID to the level's toString() as last loaded or saved; saveLevels compares against these
     * strings.
     */
    private Map<String, String> tempLevelsMap;

    private Set<LevelBean> deletedLevelsCache;

    /**
     * Level category (data type) to the IntegerCache of sequence numbers in use; newLevel takes
     * numbers from it and deleteLevel gives them back.
     */
    private Map<String, IntegerCache> levelCategoriesToIntegerCache;

    /**
     * Gates save(); while false, save writes nothing.
     */
    private boolean tableChanged = false;

    private LevelBean overallAlarmLevel = null;

    /**
     * The constructor is private, so instances come only from here; any load failure reaches the
     * caller as a PersisterException.
     */
    public static ChannelTableCache createInstance(List<String> levelCategories)
            throws PersisterException
    {
        return new ChannelTableCache(levelCategories);
    }

    private ChannelTableCache(List<String> levelCategories)
            throws PersisterException
    {
        channelsCache = new TreeSet<ChannelBean>(new BeanComparator());
        channelFriendlyNameMap = new Hashtable<String, ChannelBean>();
        tempChannelsMap = new Hashtable<String, ChannelBean>();
        deletedChannelsCache = new TreeSet<ChannelBean>(new BeanComparator());

        levelsCache = new TreeSet<LevelBean>(new LevelBeanComparator());
        tempLevelsMap = new Hashtable<String, String>();
        deletedLevelsCache = new TreeSet<LevelBean>(new BeanComparator());

        levelCategoriesToIntegerCache = new HashMap<String, IntegerCache>();
        levelsCacheMap = new HashMap<String, LevelBean>();

        virtualAlarmMap = new HashMap<String, VirtualAlarmBean>();
        // The virtual alarm name cache is loaded first because the channel cache initialization looks alarms up in it
        initializeVirtualAlarmNameCache();
        // Levels load before channels because cleanChannelItem checks items against
        // levelsCacheMap, and the overall level must be known before updateVirtualAlarm runs,
        // since it does nothing without one.
        initializeLevelCache();
        loadOverallAlarmLevel();
        // Runs after loadOverallAlarmLevel, so an overall level created there is counted in its
        // category's sequence numbers.
        initializeLevelCategoryCache(levelCategories);
        initializeChannelCache(true);
        // Last step, because it needs channelFriendlyNameMap filled by the channel load.
        cleanAllVirtualAlarms();
    }

    /**
     * For each category, collects the sequences of the levels of that data type and seeds a new
     * IntegerCache with them, replacing any earlier map contents.
     */
    private void initializeLevelCategoryCache(List<String> levelTypes)
    {
        levelCategoriesToIntegerCache.clear();

        for (int i = 0; i < levelTypes.size(); i++)
        {
            String category = (String) levelTypes.get(i);

            List seqList = getLevelBeanSequenceList(category.toString());
            IntegerCache levelsToIntegerCache = new IntegerCache(seqList, LEVEL_MIN_SEQUENCE_NUMBER);

            levelCategoriesToIntegerCache.put(category, levelsToIntegerCache);
        }
    }

    /**
     * Reads levelsCache through getLevels, so initializeLevelCache must already have run; returns
     * an empty list for a type with no levels.
     */
    private List<Integer> getLevelBeanSequenceList(String levelType)
    {
        List<Integer> seqList = new ArrayList<Integer>();

        List<LevelBean> levels = getLevels();

        for (LevelBean bean : levels)
        {
            if (bean.getDataType().equals(levelType))
            {
                seqList.add(new Integer(bean.getSequence()));
            }
        }

        return seqList;
    }

    /**
     * Rebuilds the channel caches from storage. Each bean is cloned, so the cached copy can be
     * edited while tempChannelsMap keeps a second clone as the baseline that saveChannels compares
     * against. When writeOverallAlarm is false, virtual alarms are left untouched. A failure is
     * logged and raised as a PersisterException, so the constructor stops before
     * cleanAllVirtualAlarms.
     */
    private void initializeChannelCache(boolean writeOverallAlarm) throws PersisterException
    {
        Collection levels = ChannelManager.getInstance().getAllAvailableLevels();
        channelsCache.clear();
        channelFriendlyNameMap.clear();
        tempChannelsMap.clear();
        try
        {
            BeanDAO cdao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CHANNEL);
            List<ChannelBean> lst = (List<ChannelBean>) (List) cdao.getAllBeans();
            List<ChannelBean> badChannels = new ArrayList<ChannelBean>();
            List<ChannelBean> cachedChannelsTemp = new ArrayList<ChannelBean>();

            for (ChannelBean bean : lst)
            {
                ChannelBean clonedBean = (ChannelBean) bean.clone();

                // With save set to true, a channel that lost orphan or duplicate items is written
                // at once through saveChannel.
                cleanChannelItem(clonedBean, true);

                if (writeOverallAlarm)
                {
                    // updateVirtualAlarm returns true only when it changed the channel's own
                    // items, so only those channels are queued for the batch update below.
                    boolean channelChanged = updateVirtualAlarm(clonedBean, levels);

                    if (channelChanged)
                    {
                        badChannels.add(clonedBean);
                    }
                }

                cachedChannelsTemp.add(clonedBean);
            }

            try
            {
                cdao.update(badChannels);
            }
            catch (DataConstraintException e)
            {
                // ChannelItems may still point at levels that are gone, which makes the batch update fail.
                // Retry each channel on its own so that one failing write does not stop the others.
                for (ChannelBean bean : badChannels)
                {
                    try
                    {
                        cdao.update(bean);
                    }
                    catch (DataConstraintException dce)
                    {
                        logger.error("initializeChannelCache - Could not cleanup channelItems for channel : " + bean.getUUID() + " see bug 24471", dce);
                    }
                }
            }

            // Pump all channels to the cache
            for (ChannelBean bean : cachedChannelsTemp)
            {
                channelsCache.add(bean);

                // A channel at path "/plant" named "Pump" is stored under "/plant/Pump".
                channelFriendlyNameMap.put(bean.getPath() + "/" + bean.getFriendlyName(), bean);

                // A second clone keeps the baseline apart from the cached bean, so later edits to
                // the cached copy show up as differences in saveChannels.
                ChannelBean cb = (ChannelBean) bean.clone();

                tempChannelsMap.put(bean.getUUID(), cb);
            }
        }
        catch (Exception e)
        {
            logger.error("Could not initialize ChannelCache!", e);
            throw new PersisterException("Could not initialize ChannelCache.", e);
        }

    }

    /**
     * Drops items whose level id is not in levelsCacheMap and any item that repeats an earlier
     * level id. For items with level ids A, B, A where B is unknown, deletedItems becomes [B, A].
     * Ids are collected first and removed afterwards, so the item list is not changed while it is
     * being iterated.
     */
    private void cleanChannelItem(ChannelBean bean, boolean save)
    {

        // clean of orphans
        List<ChannelItemBean> channelItems = bean.getChannelItems();

        List<String> deletedItems = null;

        Map<String, String> alreadyExisted = new HashMap<String, String>();

        for (ChannelItemBean item : channelItems)
        {
            String levelId = item.getLevelId();
            if (levelsCacheMap.get(levelId) == null || alreadyExisted.get(levelId) != null)
            {
                if (deletedItems == null)
                {
                    deletedItems = new ArrayList<String>();
                }

                deletedItems.add(levelId);
            }

            alreadyExisted.put(levelId, levelId);
        }

        if (deletedItems != null)
        {
            for (String levelId : deletedItems)
            {
                bean.removeChannelItem(levelId);
            }

            if (save)
            {
                // Writes the bean only when something was removed and the caller asked for it.
                saveChannel(bean);
            }
        }
    }

    /**
     * Clears and reloads the three level structures together. levelsCacheMap is keyed by
     * retrieveLevelId(), and tempLevelsMap holds each level's toString() as the baseline that
     * saveLevels compares against. As with the channel load, a failure here is raised as a
     * PersisterException.
     */
    private void initializeLevelCache() throws PersisterException
    {
        levelsCache.clear();
        levelsCacheMap.clear();
        tempLevelsMap.clear();
        try
        {
            BeanDAO cdao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.LEVEL);
            List<LevelBean> lst = (List<LevelBean>) (List) cdao.getAllBeans();
            for (LevelBean bean : lst)
            {
                // A serialization round trip gives a deep copy, so edits to the cached level do
                // not reach the bean the DAO returned.
                LevelBean clonedLevel = (LevelBean) SerializationUtils.clone(bean);

                // Pump all levels to the cache
                levelsCache.add(clonedLevel);
                levelsCacheMap.put(bean.retrieveLevelId(), clonedLevel);
                tempLevelsMap.put(clonedLevel.getUUID(), clonedLevel.toString());
            }
        }
        catch (Exception e)
        {
            logger.error("Could not initialize levelCache." + e.getMessage());
            throw new PersisterException("Could not initialize levelCache.", e);
        }
    }

    /**
     * Pending deletions are discarded before reloading, so deletes not yet saved are lost. When
     * writeOverallAlarm is false, the overall level is not reloaded and virtual alarms are not
     * touched during the channel load.
     */
    public void resetCache(List<String> levelCategories, boolean writeOverallAlarm) throws PersisterException
    {
        deletedChannelsCache.clear();
        deletedLevelsCache.clear();
        initializeVirtualAlarmNameCache();
        initializeLevelCache();
        if (writeOverallAlarm)
        {
            loadOverallAlarmLevel();
        }

        initializeLevelCategoryCache(levelCategories);
        initializeChannelCache(writeOverallAlarm);
    }

    /**
     * Levels are saved before channels. The cleanup and the reload of virtualAlarmMap run after
     * both, so the cleanup sees the saved channel names and later updateVirtualAlarm calls find
     * the alarms written during this save. If any step throws, the flag stays set and the next
     * save tries again.
     */
    public void save() throws PersisterException
    {
        if (isTableChanged())
        {
            saveLevels();
            saveChannels();
            cleanAllVirtualAlarms();
            initializeVirtualAlarmNameCache();
            clearTableChanged();
        }
    }

    /**
     * Writes a comma-separated table: a header of "Name" plus each level's quoted friendly name,
     * then one row per channel with its path/name and, for each level, the quoted full friendly
     * name of the item value. Columns follow the order of getLevels. With two levels and an item
     * only for the second, the row is p/n,,"v".
     */
    public void exportTableToFile(File f) throws PersisterException
    {
        BufferedWriter bw = null;
        try
        {
            bw = new BufferedWriter(new FileWriter(f));
            List<LevelBean> levelBeans = getLevels();
            List<ChannelBean> channelBeans = getChannels();

            // First the header
            bw.write("\"Name\"");
            String levelIds[] = new String[levelBeans.size()];

            for (int i = 0; i < levelBeans.size(); i++)
            {
                LevelBean lb = levelBeans.get(i);
                bw.write(",\"" + lb.getFriendlyName() + "\"");

                levelIds[i] = lb.retrieveLevelId();
            }
            bw.write("\n");

            // Now write the data
            for (ChannelBean cb : channelBeans)
            {
                bw.write(cb.getPath() + "/" + cb.getFriendlyName());

                for (int i = 0; i < levelIds.length; i++)
                {
                    ChannelItemBean cib = cb.getChannelItem(levelIds[i]);
                    if (cib != null)
                    {
                        bw.write(",\"" + SystemHelper.getFullFriendlyName(cib.getValue()) + "\"");
                    }
                    else if (cib == null && i < levelIds.length - 1)
                    {
                        bw.write(",");
                    }
                }

                bw.write("\n");
            }
        }
        catch (IOException ioe)
        {
            // Only write errors are raised; the finally block still flushes and closes the writer.
            throw new PersisterException("An error occured while trying to export.", ioe);
        }
        finally
        {
            try
            {
                if (bw != null)
                {
                    bw.flush();
                    bw.close();
                }
            }
            catch (Exception noprob)
            {
                // failures while closing are ignored
            }
        }
    }

    /**
     * Each change of the flag also calls update on the editor kit.
     */
    public void setTableChanged()
    {
        tableChanged = true;
        ((MEditEditorKit) MEdit.editor.getKit()).update();
    }

    public void clearTableChanged()
    {
        tableChanged = false;
        ((MEditEditorKit) MEdit.editor.getKit()).update();
    }

    public boolean isTableChanged()
    {
        return tableChanged;
    }

    /**
     * On success the baseline is replaced with a clone of the written bean, so the next
     * saveChannels sees no change. A failure is only logged and does not stop the caller.
     */
    private void saveChannel(ChannelBean bean)
    {
        bean.getChannelItems();
        try
        {
            DAOUtils.writeBean(bean, BeanClassEnum.CHANNEL);
            tempChannelsMap.put(bean.getUUID(), (ChannelBean) bean.clone());
        }
        catch (PersisterException ex)
        {
            logger.error("Could not save channel " + bean.getFriendlyName());
        }
    }

    /**
     * Sorts cached channels into added (no baseline), changed (not equal to the baseline) and
     * unchanged. It then deletes, creates and updates in that order. The deleted set and the
     * baselines are updated only after the DAO call that wrote them, so edits a failed call left
     * unwritten are seen as changes again by the next save.
     */
    private void saveChannels() throws PersisterException
    {
        // Level collection passed to updateVirtualAlarm for each added or changed channel below.
        Collection levels = ChannelManager.getInstance().getAllAvailableLevelsBypassCache();
        List<ChannelBean> deletedBeans = new Vector<ChannelBean>();
        List<ChannelBean> addedBeans = new Vector<ChannelBean>();
        List<ChannelBean> changedBeans = new Vector<ChannelBean>();
        deletedBeans.addAll(deletedChannelsCache);
        for (ChannelBean bean : channelsCache)
        {
            // Orphan and duplicate items are removed in memory only; the channel then differs from
            // its baseline and is saved as changed.
            cleanChannelItem(bean, false);

            ChannelBean oldBean = (ChannelBean) tempChannelsMap.get(bean.getUUID());

            if (oldBean != null)
            {
                if (oldBean.equals(bean))
                {
                    // Unchanged channels skip the virtual alarm update and the name map refresh.
                    continue;
                }
                else
                {
                    changedBeans.add(bean);

                    logger.info("Channel :" + bean.getPath() + "/" + bean.getFriendlyName() + " was modified, saving.");

                }
            }
            else
            {
                addedBeans.add(bean);

                logger.info("Channel :" + bean.getPath() + "/" + bean.getFriendlyName() + " was added, saving.");

            }

            // The return value is not needed because the bean is already queued, and the queued
            // list holds the same object, so items changed here are written too.
            updateVirtualAlarm(bean, levels);

            channelFriendlyNameMap.put(bean.getPath() + "/" + bean.getFriendlyName(), bean);
        }
        try
        {
            BeanDAO cdao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CHANNEL);
            cdao.delete(deletedBeans, false);
            // Cleared right after the delete succeeds, so a later failure does not delete these
            // beans a second time.
            deletedChannelsCache.clear();
            cdao.create(addedBeans);
            for (ChannelBean bean : addedBeans)
            {
                tempChannelsMap.put(bean.getUUID(), (ChannelBean) bean.clone());
            }
            cdao.update(changedBeans);
            for (ChannelBean bean : changedBeans)
            {
                tempChannelsMap.put(bean.getUUID(), (ChannelBean) bean.clone());
            }
        }
        catch (Exception e)
        {
            throw new PersisterException("Could not save channels", e);
        }

    }

    /**
     * Works like saveChannels but detects changes by comparing toString() with the snapshot in
     * tempLevelsMap. It also notes whether any deleted level has the overall alarm data type.
     */
    private void saveLevels() throws PersisterException
    {
        List<LevelBean> deletedBeans = new Vector<LevelBean>();
        List<LevelBean> addedBeans = new Vector<LevelBean>();
        List<LevelBean> changedBeans = new Vector<LevelBean>();

        boolean overallAlarmLevelDeleted = false;
        for (LevelBean bean : deletedLevelsCache)
        {
            logger.info("Level :" + bean.getFriendlyName() + " was removed, deleting.");
            deletedBeans.add(bean);

            if (bean.getDataType().equals(OVERALL_ALARM_LEVEL_TYPE))
            {
                overallAlarmLevelDeleted = true;
            }

        }

        for (LevelBean bean : levelsCache)
        {

            String oldBeanStr = (String) tempLevelsMap.get(bean.getUUID());

            if (oldBeanStr != null)
            {
                if (oldBeanStr.equals(bean.toString()))
                {
                    continue;
                }
                else
                {
                    changedBeans.add(bean);

                    logger.info("Level :" + bean.getFriendlyName() + " was modified, saving.");

                }
            }
            else
            {
                addedBeans.add(bean);
                logger.info("Level :" + bean.getFriendlyName() + " was added, saving.");
            }
        }

        try
        {
            BeanDAO cdao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.LEVEL);
            cdao.delete(deletedBeans, false);
            // Cleared only after the delete call returns; if it throws, the deletions stay queued
            // for the next save.
            deletedLevelsCache.clear();
            cdao.create(addedBeans);
            for (LevelBean bean : addedBeans)
            {
                tempLevelsMap.put(bean.getUUID(), bean.toString());
            }
            cdao.update(changedBeans);
            for (LevelBean bean : changedBeans)
            {
                tempLevelsMap.put(bean.getUUID(), bean.toString());
            }
        }
        catch (Exception e)
        {
            throw new PersisterException("Could not save levels", e);
        }

        /*
         * Given that we changed on disk values, we need to force an save so we can make sure that the overall alarm levels stay consistent
         * with what the virtual alarm beans below have on disk
         */
        if (overallAlarmLevelDeleted)
        {
            updateOverallVirtualAlarmsForChannels();
        }

    }

    /**
     * Linear scan of a copy of the levels by level id; if several match, the last one in level
     * order wins, and null is returned when none match.
     */
    public LevelBean getLevelBean(ChannelItemBean bean)
    {
        LevelBean ret = null;

        List<LevelBean> lst = getLevels();

        String seq = null;

        for (int i = 0; i < lst.size(); i++)
        {
            LevelBean cb = (LevelBean) lst.get(i);
            if (cb.retrieveLevelId().equals(bean.getLevelId()))
            {
                ret = cb;
            }
        }

        return ret;
    }

    public List<LevelBean> getLevels()
    {
        // A new list, so callers cannot change the cache's membership through it; the elements are
        // the cached beans themselves, and edits to them are picked up by saveLevels.
        return new ArrayList<LevelBean>(levelsCache);
    }

    /**
     * A fresh list of the cached channel objects themselves, in BeanComparator order.
     */
    public List<ChannelBean> getChannels()
    {
        List<ChannelBean> ret = new ArrayList<ChannelBean>();

        for (ChannelBean bean : channelsCache)
        {
            ret.add(bean);
        }

        return ret;
    }

    /**
     * Rebuilds both the set and the name map, keeping every channel whose UUID differs, so the
     * match goes by UUID and not by the set's comparator. The baseline in tempChannelsMap is left
     * in place.
     */
    public void deleteChannel(ChannelBean bean)
    {
        ChannelBean[] tempChannels = channelsCache.toArray(new ChannelBean[0]);
        channelsCache.clear();
        channelFriendlyNameMap.clear();
        for (ChannelBean obj : tempChannels)
        {
            if (!obj.getUUID().equals(bean.getUUID()))
            {
                channelsCache.add(obj);

                channelFriendlyNameMap.put(obj.getPath() + "/" + obj.getFriendlyName(), obj);
            }
        }
        
        deletedChannelsCache.add(bean);
    }

    /**
     * Filters by UUID in the same way as deleteChannel, keeps levelsCacheMap in step, queues the
     * level for deletion and returns its sequence number to its category's IntegerCache so
     * newLevel can reuse it.
     */
    public void deleteLevel(LevelBean bean)
    {
        LevelBean[] tempLevels = levelsCache.toArray(new LevelBean[0]);
        levelsCache.clear();
        levelsCacheMap.clear();

        for (LevelBean obj : tempLevels)
        {
            if (!obj.getUUID().equals(bean.getUUID()))
            {
                levelsCache.add(obj);

                levelsCacheMap.put(obj.retrieveLevelId(), obj);
            }
        }
        
        deletedLevelsCache.add(bean);
        String category = (String) bean.getDataType();
        IntegerCache ic = (IntegerCache) levelCategoriesToIntegerCache.get(category);
        ic.releaseIndex(new Integer(bean.getSequence()));
    }

    /**
     * The new item is empty and already attached; the caller sets its level id and value.
     */
    public ChannelItemBean newChannelItem(ChannelBean channelBean)
    {
        ChannelItemBean ret = new ChannelItemBean();
        channelBean.addChannelItem(ret);

        return ret;
    }

    /**
     * The bean is not in tempChannelsMap, so saveChannels creates it. Names are tried in turn from
     * the shared counter; if "Channel3" is rejected because the set already holds an equal-ranked
     * bean, "Channel4" is tried next.
     */
    public ChannelBean newChannel() throws PersisterException
    {
        ChannelBean ret = new ChannelBean();

        ret.setFriendlyName(DEFAULT_CHANNEL_NAME);
        DAOUtils.initializeUUID(ret);

        boolean added = false;

        while (!added)
        {
            ret.setFriendlyName(DEFAULT_CHANNEL_NAME + newChannelCount++);
            added = channelsCache.add(ret);
        }

        return ret;
    }

    /**
     * The sequence comes from the category's IntegerCache, and the name joins category and
     * sequence, so category "level" with sequence 3 gives "level3". The level has no tempLevelsMap
     * entry, so saveLevels creates it.
     */
    public LevelBean newLevel(String levelCategory) throws PersisterException
    {
        LevelBean ret = new LevelBean();
        DAOUtils.initializeUUID(ret);

        ret.setDataType(levelCategory);

        IntegerCache ic = (IntegerCache) levelCategoriesToIntegerCache.get(levelCategory);

        Integer sequence = ic.takeNextFreeIndex();
        ret.setSequence(sequence.intValue());

        ret.setFriendlyName(levelCategory + sequence.intValue());

        levelsCache.add(ret);

        levelsCacheMap.put(ret.retrieveLevelId(), ret);

        return ret;
    }

    /**
     * Works on the channels as read from storage rather than on the cache. Each channel whose
     * items updateVirtualAlarm changed is batch-updated, and its baseline becomes a clone of that
     * stored version. Errors are only logged.
     */
    private void updateOverallVirtualAlarmsForChannels()
    {
        Collection levels = ChannelManager.getInstance().getAllAvailableLevels();

        try
        {
            BeanDAO cdao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CHANNEL);
            List<ChannelBean> channels = (List<ChannelBean>) (List) cdao.getAllBeans();
            List<ChannelBean> changeChannels = new Vector<ChannelBean>();
            for (ChannelBean bean : channels)
            {
                if (updateVirtualAlarm(bean, levels))
                {
                    logger.info("Channel :" + bean.getPath() + "/" + bean.getFriendlyName() + " was modified, saving.");
                    changeChannels.add(bean);

                    tempChannelsMap.put(bean.getUUID(), (ChannelBean) bean.clone());
                }
            }

            if (changeChannels.size() > 0)
            {
                cdao.update(changeChannels);
            }

        }
        catch (Exception e)
        {
            logger.error("Could not update overall virtual alarms for channels", e);
        }
    }

    /**
     * Sorts the channel's items by level: the overall level's item holds the current virtual alarm
     * URI; other items whose level shares the overall level's data type become sub-alarms with the
     * item value as URI; items whose level is not in levels but whose id maps to that data type
     * are orphans and get removed. Returns true only when the channel's own items changed.
     */
    private boolean updateVirtualAlarm(ChannelBean bean, Collection<LevelBean> levels)
    {
        ChannelManagerInterface cmi = ChannelManager.getInstance();
        boolean updated = false;
        String uuid = null;

        try
        {
            // Without a loaded overall alarm level with a UUID, nothing is done and false is
            // returned.
            if (overallAlarmLevel == null || overallAlarmLevel.getUUID().equals("")) return updated;

            List<ChannelItemBean> cibs = bean.getChannelItems();

            List<SubAlarmBean> subAlarms = new ArrayList<SubAlarmBean>();

            List<ChannelItemBean> orphans = new ArrayList<ChannelItemBean>();

            String virtualAlarmURI = null;
            for (ChannelItemBean cib : cibs)
            {
                String datatype = cmi.getDatatypeFromLevelId(cib.getLevelId());
                LevelBean alm = cmi.getLevelFromId(levels, cib.getLevelId());

                if (alm != null && alm.getDataType().equals(overallAlarmLevel.getDataType()))
                {
                    if (alm.getUUID().equals(overallAlarmLevel.getUUID()))
                    {
                        virtualAlarmURI = cib.getValue();
                    }
                    else
                    {
                        SubAlarmBean suba = new SubAlarmBean();
                        suba.setUri(cib.getValue());
                        subAlarms.add(suba);
                    }
                }
                else
                // If the alm was null, it is an orphan
                if (alm == null && datatype.equals(overallAlarmLevel.getDataType()))
                {
                    orphans.add(cib);
                }
            }

            for (ChannelItemBean cib : orphans)
            {
                bean.removeChannelItem(cib.getLevelId());
                updated = true;
            }

            String path = bean.getPath();
            // With overall level name L and channel "Pump" at "/plant", the lookup key is
            // "/plant/L_Pump".
            String friendlyName = overallAlarmLevel.getFriendlyName() + "_" + bean.getFriendlyName();

            VirtualAlarmBean vab = (VirtualAlarmBean) virtualAlarmMap.get(path + "/" + friendlyName);
            if (vab != null)
            {
                uuid = vab.getUUID();
            }

            // If this alarm was deleted out from underneath us we need to be ready to clear the virtualAlarmURI
            if (uuid == null && virtualAlarmURI != null)
            {
                try
                {
                    DAOUtils.deleteUsingUri(virtualAlarmURI);
                }
                catch (Exception e)
                {}
                virtualAlarmURI = null;
            }

            if (vab == null)
            {
                vab = new VirtualAlarmBean();
                vab.setGlobalAlarm(true);
                DAOUtils.initializeUUID(vab);
                uuid = vab.getUUID();
                vab.setFriendlyName(friendlyName);
                vab.setPath(path);
            }

            String newVirtualAlarmURI = BeanURIEncoderManager.getURIEncoder().getBeanURI(BeanClassEnum.VIRTUAL_ALARM, uuid).toString();

            // The item is removed by level id before the new one is added, so the channel keeps a
            // single overall item.
            if (!newVirtualAlarmURI.equals(virtualAlarmURI))
            {
                ChannelItemBean citem = new ChannelItemBean();
                citem.setLevelId(overallAlarmLevel.retrieveLevelId());

                citem.setValue(newVirtualAlarmURI);

                bean.removeChannelItem(citem.getLevelId());
                bean.addChannelItem(citem);
                updated = true;
            }

            // This will go ahead and write the alarm out as it is without any more validation
            List<SubAlarmBean> oldSubAlarms = vab.getSubAlarms();
            // A new or rebuilt alarm, or one whose sub-alarm list changed, is written; this write
            // alone does not set the return value.
            if (virtualAlarmURI == null || !oldSubAlarms.equals(subAlarms))
            {
                vab.setSubAlarms(subAlarms);

                DAOUtils.writeBean(vab, BeanClassEnum.VIRTUAL_ALARM);
            }

        }
        catch (PersisterException e)
        {
            logger.error("Error updating : " + bean, e);
        }
        catch (BeanURIEncoderException e)
        {
            logger.error("Unable to generate URI for UUID : UUID=[" + uuid + "]", e);
        }

        return updated;
    }

    /**
     * Looks up the overall level by its fixed id. If the result has no UUID, a read-only level is
     * created, written and registered in all three level structures, with a baseline, so
     * saveLevels does not see it as new. A failed write is only logged, and overallAlarmLevel
     * keeps the looked-up level.
     */
    private void loadOverallAlarmLevel()
    {
        overallAlarmLevel = ChannelManager.getInstance().getLevelFromId(OVERALL_ALARM_LEVEL_TYPE + "_" + OVERALL_ALARM_LEVEL_SEQUENCE);

        if (overallAlarmLevel.getUUID() == null || overallAlarmLevel.getUUID().equals(""))
        {
            try
            {
                LevelBean ret = new LevelBean();
                DAOUtils.initializeUUID(ret);

                ret.setFriendlyName(OVERALL_ALARM_LEVEL_NAME);

                ret.setDataType(OVERALL_ALARM_LEVEL_TYPE);

                ret.setReadOnly(true);

                ret.setSequence(OVERALL_ALARM_LEVEL_SEQUENCE);

                DAOUtils.writeBean(ret, BeanClassEnum.LEVEL);

                overallAlarmLevel = ret;

                levelsCache.add(overallAlarmLevel);

                levelsCacheMap.put(overallAlarmLevel.retrieveLevelId(), overallAlarmLevel);

                tempLevelsMap.put(overallAlarmLevel.getUUID(), overallAlarmLevel.toString());
            }
            catch (PersisterException pe)
            {
                logger.error("Could not create " + OVERALL_ALARM_LEVEL_NAME + " level.", pe);
            }
        }
    }

    /**
     * Deletes stored virtual alarms whose name starts with the overall level name plus "_" when no
     * channel matches. For "L_Pump" at "/plant", the prefix is cut to "Pump" and "/plant/Pump" is
     * looked up in channelFriendlyNameMap. Failures are logged and never thrown.
     */
    private void cleanAllVirtualAlarms()
    {
        try
        {
            BeanDAO cdao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.VIRTUAL_ALARM);
            List<VirtualAlarmBean> virtualBeans = (List<VirtualAlarmBean>) (List) cdao.getAllBeans();
            for (VirtualAlarmBean vb : virtualBeans)
            {
                if (vb.getFriendlyName().startsWith(OVERALL_ALARM_LEVEL_NAME + "_"))
                {
                    String virtualName = vb.getFriendlyName().substring(OVERALL_ALARM_LEVEL_NAME.length() + 1);
                    String path = vb.getPath();
                    String fullVirtualName = path + "/" + virtualName; // notice that "/" separates the path from the virtual name
                    ChannelBean channel = (ChannelBean) channelFriendlyNameMap.get(fullVirtualName);
                    if (channel == null)
                    {
                        // If there isn't a channel for this --> delete it
                        try
                        {
                            logger.info("Deleting channel overall alarm : " + fullVirtualName);
                            cdao.delete(vb.getUUID());
                        }
                        catch (Exception e)
                        {
                            logger.warn("Could not delete virtual : " + vb.getFriendlyName() + " because : " + e.getMessage());
                        }
                    }
                }
            }
        }
        catch (DAOManagerException e)
        {
            logger.error("Could not get VirtualAlarm bean DAO.", e);
        }
        catch (DAOException e)
        {
            logger.error("Could not get VirtualAlarm bean DAO.", e);
        }
    }

    /**
     * The map is cleared first, so a failed load leaves it empty or partly filled before the
     * PersisterException is thrown. Entries are deep copies made by serialization.
     */
    private void initializeVirtualAlarmNameCache() throws PersisterException
    {
        try
        {
            virtualAlarmMap.clear();
            BeanDAO cdao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.VIRTUAL_ALARM);
            List<VirtualAlarmBean> lst = (List<VirtualAlarmBean>) (List) cdao.getAllBeans();
            for (VirtualAlarmBean bean : lst)
            {
                VirtualAlarmBean clonedVirtual = (VirtualAlarmBean) SerializationUtils.clone(bean);
                String friendlyName = clonedVirtual.getFriendlyName();

                virtualAlarmMap.put(clonedVirtual.getPath() + "/" + friendlyName, clonedVirtual);
            }
        }
        catch (Exception e)
        {
            logger.error("Could not initialize virtualAlarmName cache." + e.getMessage());
            throw new PersisterException("Could not initialize virtualAlarmName cache.", e);
        }
    }
}

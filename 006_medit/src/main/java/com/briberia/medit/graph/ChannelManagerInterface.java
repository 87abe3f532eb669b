package com.briberia.medit.graph;

import com.briberia.monako.data.bean.channel.LevelBean;

import java.util.Collection;
import java.util.List;

/**
 * Lookup and allocation of channel levels (LevelBean), keyed by level id of the form
 * dataType_sequence.
 */
public interface ChannelManagerInterface {

	/**
	 * Gets all available channels
	 *
	 * @return
	 */
	public abstract Collection<LevelBean> getAllAvailableLevels();

	/**
	 * Gets all available levels from the DB, bypassing the cache
	 *
	 * @return
	 */
	public abstract Collection<LevelBean> getAllAvailableLevelsBypassCache();

	/**
	 * Returns all available levels for the specified Datatype
	 *
	 * @param dataType
	 * @return
	 */
	public abstract List<LevelBean> getAllAvailableLevelsFor(String dataType);

	/**
	 * Retrieves a level from its id
	 *
	 * NB:
	 *
	 * Avoid to use this method unless strictly necessary: try to hold on
	 * the LevelBean created in this method! In case of jsonLdata, the jsonLdata
	 * will not be set inside the LevelBean created from the levelId
	 *
	 * @param levelId
	 * @return
	 */
	public abstract LevelBean getLevelFromId(String levelId);

	/**
	 * Retrieves a level from its id in the given list
	 *
	 * NB:
	 *
	 * Avoid to use this method unless strictly necessary: try to hold on
	 * the LevelBean created in this method! In case of jsonLdata, the jsonLdata
	 * will not be set inside the LevelBean created from the levelId
	 *
	 * @param levels
	 * @param levelId
	 *
	 * @return
	 */
	public abstract LevelBean getLevelFromId(Collection<LevelBean> levels,
			String levelId);

	/**
	 * Get next available level for the given datatype and given model.
	 *
	 * The method will consider that when a channel is set for a given WidgetBusinessObjectInterface, then
	 * it will be the only available channel for a given localname.
	 *
	 * If no level exists for the datatype, this method returns null
	 *
	 * @param dataType
	 * @param model
	 *
	 * @return
	 */
	public abstract LevelBean getNextAvailableLevel(String dataType,
			MEditDefaultGraphModel model);

	/**
	 * Returns the datatype from a Level ID
	 *
	 * @param levelId
	 * @return
	 */
	public abstract String getDatatypeFromLevelId(String levelId);

}

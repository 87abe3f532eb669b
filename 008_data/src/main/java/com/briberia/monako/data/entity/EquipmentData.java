package com.briberia.monako.data.entity;

import com.briberia.monako.data.Equipment;

/**
 * 
 * The Interface EquipmentData.
 * 
 */
public interface EquipmentData extends ProbingData, Equipment {

	/**
	 * Sets the cluster data.
	 * 
	 * @param clusterData
	 *            the new cluster data
	 */
	public void setClusterData(final ClusterData clusterData);

}

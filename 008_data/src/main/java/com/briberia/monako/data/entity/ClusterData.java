package com.briberia.monako.data.entity;

import com.briberia.monako.data.Cluster;
import com.briberia.monako.data.Equipment;
import com.briberia.monako.data.Frame;

/**
 * The Interface ClusterData.
 * 
 */
public interface ClusterData extends Cluster, ProbingData {

	/**
	 * Adds the frame.
	 * 
	 * @param data
	 *            the Frame data
	 */
	public void addFrame(Frame data);

	/**
	 * Removes the frame.
	 * 
	 * @param frame
	 *            the frame data
	 */
	public void removeFrame(Frame frame);

	/**
	 * Sets the equipment.
	 * 
	 * @param equipment
	 *            the equipment
	 */
	public void setEquipment(final Equipment equipment);

}
